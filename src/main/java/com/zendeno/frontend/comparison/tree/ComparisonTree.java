package com.zendeno.frontend.comparison.tree;

/**
 * A tree that compares the data of snapshots.
 */
public interface ComparisonTree {
    /**
     * All trees of one comparison share the same context.
     */
    ComparisonContext getContext();

    /**
     * Whether the data are events that the Flight Recorder recorded by itself, rather than data of
     * the profiling agent.
     */
    boolean isEventBased();
}
