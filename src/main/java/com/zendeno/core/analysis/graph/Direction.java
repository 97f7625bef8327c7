package com.zendeno.core.analysis.graph;

/**
 * The direction in which references are followed from an object.
 */
public enum Direction {
    /**
     * INCOMING follows the references that point to the object. OUTGOING follows the references
     * the object holds.
     */
    INCOMING,
    OUTGOING
}
