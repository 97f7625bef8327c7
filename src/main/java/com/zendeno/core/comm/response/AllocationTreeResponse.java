/*
 * Tells the allocation call tree apart from the hot spot result by type; the tree and sampling
 * settings live in the shared base.
 */
package com.zendeno.core.comm.response;

import com.zendeno.core.graph.GraphNode;
import com.zendeno.core.settings.SamplingConfig;

/**
 * A snapshot's allocation call tree.
 */
public class AllocationTreeResponse extends SampledTreeResponse {
    public AllocationTreeResponse(GraphNode tree, SamplingConfig samplingConfig) {
        super(tree, samplingConfig);
    }
}
