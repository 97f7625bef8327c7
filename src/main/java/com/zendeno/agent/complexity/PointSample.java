package com.zendeno.agent.complexity;

/**
 * The calls of a recorded method with one complexity: their number and total time in µs.
 */
public class PointSample {
    private final long complexity;
    private final int count;
    /**
     * Summed over all count calls, in µs; the mean is totalTime / count, e.g. 3 calls in 600 µs
     * give 200 µs.
     */
    private final long totalTime;

    public PointSample(long complexity, int count, long totalTime) {
        this.complexity = complexity;
        this.count = count;
        this.totalTime = totalTime;
    }

    public long getComplexity() {
        return complexity;
    }

    public int getCount() {
        return count;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
