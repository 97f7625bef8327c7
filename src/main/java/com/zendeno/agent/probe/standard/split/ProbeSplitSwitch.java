package com.zendeno.agent.probe.standard.split;

/**
 * Whether the probes split their events at split methods.
 */
public class ProbeSplitSwitch {
    /**
     * Volatile, so every probe thread sees a change without locking.
     */
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        ProbeSplitSwitch.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
