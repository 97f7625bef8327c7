package com.zendeno.core.comm.response;

import com.zendeno.core.graph.GraphNode;

/**
 * A snapshot's call tree; values are times in nanoseconds, counts samples.
 */
public class InvocationTreeResponse {
    private final GraphNode tree;

    public InvocationTreeResponse(GraphNode tree) {
        // Node values are nanoseconds and counts are samples.
        this.tree = tree;
    }

    public GraphNode getTree() {
        return tree;
    }
}
