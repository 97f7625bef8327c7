package com.zendeno.core.comm;

/**
 * The requests of a snapshot comparison that a session executor answers.
 */
public enum CommandType {
    /**
     * A separate type from BackendCommand, even where the constant names are the same.
     */
    INVOCATION_TREE_UPDATE,
    HOTSPOT_TREE_UPDATE,
    ALLOCATION_UPDATE,
    ALLOCATION_HOTSPOT_UPDATE
}
