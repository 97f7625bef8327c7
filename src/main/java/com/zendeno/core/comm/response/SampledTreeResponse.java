package com.zendeno.core.comm.response;

import com.zendeno.core.graph.GraphNode;
import com.zendeno.core.settings.SamplingConfig;

/**
 * A tree of sampled allocations and how they were sampled; values are bytes, counts samples.
 */
public abstract class SampledTreeResponse {
    private final GraphNode tree;
    /**
     * These are the settings the allocations in the tree were sampled with; the tree's byte values
     * come from those samples.
     */
    private final SamplingConfig samplingConfig;

    protected SampledTreeResponse(GraphNode tree, SamplingConfig samplingConfig) {
        this.tree = tree;
        this.samplingConfig = samplingConfig;
    }

    public GraphNode getTree() {
        return tree;
    }

    public SamplingConfig getSamplingConfig() {
        return samplingConfig;
    }
}
