package com.zendeno.agent.probe.custom;

/**
 * Whether the custom probes split their events at split methods.
 */
public class ProbeSplitToggle {
    /**
     * Volatile, so a change is seen by all threads without locking.
     */
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        ProbeSplitToggle.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
