package com.zendeno.core.settings.types.alloc;

/**
 * Which allocations the allocation tree records.
 */
public enum AllocTreeType {
    LIVE,
    GC,
    /**
     * Adding or reordering constants changes ordinal() values and the order of values().
     */
    ALL
}
