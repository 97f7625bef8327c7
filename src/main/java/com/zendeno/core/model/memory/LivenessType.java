package com.zendeno.core.model.memory;

/**
 * Which objects a heap view shows.
 */
public enum LivenessType {
    LIVE,
    GARBAGE_COLLECTED,
    ALL
}
