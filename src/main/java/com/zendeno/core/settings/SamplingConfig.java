package com.zendeno.core.settings;

/**
 * Sampling of allocations: every interval-th allocation is recorded; lower and upper bound limit
 * an adaptive interval, both equal to the interval when it is fixed. Rate based sampling records
 * at most a number of allocations a second instead.
 */
public class SamplingConfig {
    private final int interval;
    private final int lowerBound;
    private final int upperBound;
    private final boolean rateBased;
    private final int rate;

    /**
     * With a fixed interval, both bounds equal the interval.
     */
    public SamplingConfig(int interval) {
        this(interval, interval, interval);
    }

    public SamplingConfig(int interval, int lowerBound, int upperBound) {
        // Not rate based; the rate is 0.
        this(interval, lowerBound, upperBound, false, 0);
    }

    private SamplingConfig(int interval, int lowerBound, int upperBound, boolean rateBased, int rate) {
        this.interval = interval;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.rateBased = rateBased;
        this.rate = rate;
    }

    /**
     * Sampling by rate, as the Flight Recorder's: at most the given number of samples a second.
     */
    public static SamplingConfig ofRate(int rate) {
        // In rate mode, interval and bounds are 0, and getSamplingRate holds the setting.
        return new SamplingConfig(0, 0, 0, true, rate);
    }

    public boolean isRateBased() {
        return rateBased;
    }

    /**
     * The samples a second of rate based sampling.
     */
    public int getSamplingRate() {
        return rate;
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
