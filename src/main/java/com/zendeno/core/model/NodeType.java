package com.zendeno.core.model;

/**
 * What a method of a call tree stands for: a method of the profiled JVM, an interface bridge
 * that only passes a call on to the implementing method, or a node that the profiler adds.
 */
public enum NodeType {
    METHOD,
    INTERFACE_BRIDGE,
    SYNTHETIC_NODE,
    TRUNCATED_TRACES,
    SPLIT_NODE;

    /**
     * Whether the profiler adds the node, so that no method of the profiled JVM stands behind it.
     */
    public static boolean isSynthetic(NodeType type) {
        // Only METHOD and INTERFACE_BRIDGE count as non-synthetic. A new constant stays
        // non-synthetic unless it is listed here.
        return type == SYNTHETIC_NODE || type == TRUNCATED_TRACES || type == SPLIT_NODE;
    }
}
