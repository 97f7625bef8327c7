package com.zendeno.frontend.charts.time.model.selection.range;

/**
 * The times from start to end, both included, in axis units.
 */
public record TimeRange(long start, long end) {

    public boolean contains(long time) {
        // Both ends are included: the range 10 to 20 contains 10 and 20.
        return time >= start && time <= end;
    }
}
