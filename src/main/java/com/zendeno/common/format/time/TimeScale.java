package com.zendeno.common.format.time;

/**
 * The unit times are shown in.
 */
public enum TimeScale {
    /**
     * The largest unit in which the time is at least 1.
     */
    AUTOMATIC
}
