package com.zendeno.core.monitors;

import com.zendeno.model.data.ThreadTimes;
import com.zendeno.model.data.values.TimeValue;

/**
 * How often and how long a thread waited and was blocked, summed over monitor records; parking
 * counts as waiting.
 */
public class ThreadStats {
    private final String threadName;
    private int waitCount;
    private int blockCount;
    private long waitNanos;
    private long blockNanos;

    public ThreadStats(String threadName) {
        this.threadName = threadName;
    }

    public void add(MonitorRecord record) {
        // Every state but BLOCKED, which is WAITING and PARKED, counts as a wait.
        if (record.state() == ThreadState.BLOCKED) {
            blockCount++;
            blockNanos += record.duration();
        } else {
            waitCount++;
            waitNanos += record.duration();
        }
    }

    public String getThreadName() {
        return threadName;
    }

    public int getWaitCount() {
        return waitCount;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public TimeValue getWaitDuration() {
        return new TimeValue(waitNanos);
    }

    public TimeValue getBlockDuration() {
        return new TimeValue(blockNanos);
    }

    /**
     * The times since the earlier statistics of the same thread; all of them if there are none.
     */
    public ThreadTimes getTimesSince(ThreadStats earlier) {
        // This assumes the earlier statistics were taken first. For example, 5 ms waited now and 3
        // ms then gives 2 ms.
        return earlier == null ? new ThreadTimes(getWaitDuration(), getBlockDuration())
                : new ThreadTimes(new TimeValue(waitNanos - earlier.waitNanos), new TimeValue(blockNanos - earlier.blockNanos));
    }
}
