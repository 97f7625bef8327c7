/*
 * Chooses one PlatformSupport implementation once, in the static initializer, from the running
 * Java version, and hands that single shared instance to every caller of getInstance.
 */
package com.zendeno.agent;

import com.zendeno.agent.util.PlatformUtil;

public class PlatformSupportProvider {
    private static final PlatformSupport instance;

    static {
        PlatformSupport inst;
        try {
            int v = PlatformUtil.javaVersion;
            // Versions are tested from newest to oldest, so 24 and above never reach the 21 or 11
            // branches; 9, 10 and anything below 8 take the last branch.
            if (v == 8) {
                inst = new PlatformSupport();
            } else if(v >= 24) {
                inst = (PlatformSupport)Class.forName("com.zendeno.agent.i").newInstance();
            } else if(v >= 21) {
                inst = (PlatformSupport)Class.forName("com.zendeno.agent.h").newInstance();
            } else if (v >= 11) {
                inst = (PlatformSupport)Class.forName("com.zendeno.agent.g").newInstance();
            } else {
                inst = (PlatformSupport)Class.forName("com.zendeno.agent.j").newInstance();
            }
        } catch (Throwable throwable) {
            inst = new PlatformSupport();
        }
        instance = inst;
    }

    public static PlatformSupport getInstance() {
        return instance;
    }
}
