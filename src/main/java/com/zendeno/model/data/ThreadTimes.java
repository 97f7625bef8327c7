package com.zendeno.model.data;

import com.zendeno.model.data.values.TimeValue;

/**
 * The times a thread waited and was blocked within one interval.
 */
public class ThreadTimes {
    /**
     * Both times are in nanoseconds, like every TimeValue, and each formats as milliseconds.
     */
    private final TimeValue waitTime;
    private final TimeValue blockTime;

    public ThreadTimes(TimeValue waitTime, TimeValue blockTime) {
        this.waitTime = waitTime;
        this.blockTime = blockTime;
    }

    public TimeValue getWaitTime() {
        return waitTime;
    }

    public TimeValue getBlockTime() {
        return blockTime;
    }
}
