/*
 * Stand-in for the native profiling agent's method id lookup, which needs the native agent: it is
 * never available here.
 */
package com.zendeno.agent;

public class NativeMethodIdLookup {
    private final long methodId;

    public NativeMethodIdLookup(String methodId, boolean index) {
        throw new UnsupportedOperationException("no native agent to look up " + methodId);
    }

    public static boolean isAvailable() {
        return false;
    }

    public long getMethodId() {
        return methodId;
    }
}
