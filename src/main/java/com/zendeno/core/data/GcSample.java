package com.zendeno.core.data;

import com.zendeno.agent.memory.usage.HeapUsage;
import com.zendeno.agent.memory.usage.MetaspaceUsage;

/**
 * One garbage collection of the profiled JVM: its start in nanoseconds since the GC probe first
 * recorded in the JVM, its longest pause and the sum of its pauses in nanoseconds, and the heap and
 * metaspace before and after it.
 */
public class GcSample {
    /**
     * This is nanoseconds since the GC probe first recorded in this JVM, not wall-clock time.
     * Compare it only with times from the same JVM.
     */
    private final long timestamp;
    private final long longestPause;
    /**
     * This is the sum of all pauses, at least the longest one. Pauses of 3 and 5 ms give a total
     * of 8 ms and a longest pause of 5 ms.
     */
    private final long totalPauseTime;
    private final HeapUsage heapBefore;
    private final HeapUsage heapAfter;
    private final MetaspaceUsage metaspaceBefore;
    private final MetaspaceUsage metaspaceAfter;

    public GcSample(long timestamp, long longestPause, long totalPauseTime, HeapUsage heapBefore, HeapUsage heapAfter, MetaspaceUsage metaspaceBefore, MetaspaceUsage metaspaceAfter) {
        this.timestamp = timestamp;
        this.longestPause = longestPause;
        this.totalPauseTime = totalPauseTime;
        this.heapBefore = heapBefore;
        this.heapAfter = heapAfter;
        this.metaspaceBefore = metaspaceBefore;
        this.metaspaceAfter = metaspaceAfter;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getLongestPause() {
        return longestPause;
    }

    public long getTotalPauseTime() {
        return totalPauseTime;
    }

    public HeapUsage getHeapBefore() {
        return heapBefore;
    }

    public HeapUsage getHeapAfter() {
        return heapAfter;
    }

    public MetaspaceUsage getMetaspaceBefore() {
        return metaspaceBefore;
    }

    public MetaspaceUsage getMetaspaceAfter() {
        return metaspaceAfter;
    }
}
