/*
 * Stand-in for the native profiling agent's method binding: it loads the stand-in native library
 * (stubs/native, built by the pom, path in the system property zendeno.agent.library), whose lock
 * event functions hand their arguments to the stand-in thread manager.
 */
package com.zendeno.agent;

import java.io.File;

public class NativeAgentMethods {
    public static void register(Class<?> nativeClass, int tableId) {
        System.load(new File(System.getProperty("zendeno.agent.library")).getAbsolutePath());
    }
}
