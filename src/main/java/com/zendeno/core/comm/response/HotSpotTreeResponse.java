package com.zendeno.core.comm.response;

import com.zendeno.core.graph.GraphNode;

/**
 * A snapshot's CPU hot spots with their callers, and the total time of its call tree in
 * nanoseconds.
 */
public class HotSpotTreeResponse {
    private final GraphNode tree;
    /**
     * This is the time of the whole call tree, in nanoseconds.
     */
    private final long totalTime;

    public HotSpotTreeResponse(GraphNode tree, long totalTime) {
        this.tree = tree;
        this.totalTime = totalTime;
    }

    public GraphNode getTree() {
        return tree;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
