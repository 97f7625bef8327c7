package com.zendeno.config.heap.options;

/**
 * What the percentages of the heap walker's trees are of.
 */
public enum PercentageBase {
    /**
     * HeapWalkerSettings always uses OBJECT_SET.
     */
    OBJECT_SET,
    TOP_LEVEL_OBJECT
}
