package com.zendeno.core.settings;

/**
 * Sampling of allocations: every interval-th allocation is recorded; lower and upper bound limit
 * an adaptive interval, both equal to the interval when it is fixed.
 */
public class SamplingConfig {
    private final int interval;
    private final int lowerBound;
    private final int upperBound;

    public SamplingConfig(int interval) {
        this(interval, interval, interval);
    }

    public SamplingConfig(int interval, int lowerBound, int upperBound) {
        this.interval = interval;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public int getInterval() {
        return interval;
    }

    public int getLowerBound() {
        return lowerBound;
    }

    public int getUpperBound() {
        return upperBound;
    }
}
