package com.zendeno.common;

/**
 * Facts about the machine the profiler itself runs on.
 */
public class AgentConstants {
    private AgentConstants() {
    }

    /**
     * Whether this machine runs on ARM, so ARM agent builds are preferred.
     */
    public static boolean isLocalHome() {
        return Platform.isArm(System.getProperty("os.arch"));
    }
}
