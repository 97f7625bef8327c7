package com.zendeno.config;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Groups of session settings that are copied together from one session to another.
 */
public enum SyncScope {
    CALL_TREE_RECORDING,
    CALL_TREE_FILTERS,
    ADVANCED_SETTINGS,
    TRIGGER_SETTINGS,
    PROBE_SETTINGS;

    /**
     * Holds every scope in declaration order. It cannot be changed, so callers copy it before
     * editing.
     */
    public static final Set<SyncScope> ALL_SCOPES = Collections.unmodifiableSet(EnumSet.allOf(SyncScope.class));

    /**
     * The VM exit handling is one of the advanced settings.
     */
    public static boolean includesVmExitHandling(Set<SyncScope> scopes) {
        // Only checks membership; there is no separate scope for VM exit handling.
        return scopes.contains(ADVANCED_SETTINGS);
    }

    /**
     * Custom telemetries go with the probe settings.
     */
    public static boolean includesCustomTelemetries(Set<SyncScope> scopes) {
        return scopes.contains(PROBE_SETTINGS);
    }
}
