package com.zendeno.frontend.allocation;

import com.zendeno.frontend.comparison.ComparisonMessages;

/**
 * Notes on how allocations were sampled.
 */
class SamplingNotes {
    /**
     * Looked up once, at class initialization, so later changes aren't picked up.
     */
    static final String JFR_SAMPLING = ComparisonMessages.getString("jfr.sampling.note");
}
