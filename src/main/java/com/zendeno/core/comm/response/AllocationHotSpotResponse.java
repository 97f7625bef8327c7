package com.zendeno.core.comm.response;

import com.zendeno.core.graph.GraphNode;
import com.zendeno.core.settings.SamplingConfig;

/**
 * A snapshot's allocation hot spots with their callers.
 */
public class AllocationHotSpotResponse extends SampledTreeResponse {
    public AllocationHotSpotResponse(GraphNode tree, SamplingConfig samplingConfig) {
        // Values are bytes and counts are samples, to be read with the sampling config.
        super(tree, samplingConfig);
    }
}
