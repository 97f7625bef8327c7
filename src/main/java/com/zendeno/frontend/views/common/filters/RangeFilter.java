package com.zendeno.frontend.views.common.filters;

import com.zendeno.frontend.charts.time.model.selection.range.TimeRange;

/**
 * Lets the events of a view through whose times lie in a range of a time line.
 */
public abstract class RangeFilter {
    private final TimeRange range;
    private final long axisStart;
    private final Runnable resetAction;

    /**
     * @param range       the range in axis units, null to let all events through
     * @param axisStart   the time at the left edge of the time line the range was taken from;
     *                    earlier events are left out
     * @param resetAction what is done when the filter is reset, null for nothing
     */
    protected RangeFilter(TimeRange range, long axisStart, Runnable resetAction) {
        this.range = range;
        this.axisStart = axisStart;
        this.resetAction = resetAction;
    }

    /**
     * The time of an event in axis units.
     */
    protected abstract long extractTimestamp(Object sample);

    /**
     * With no range every event passes, and extractTimestamp is not called.
     */
    public boolean accepts(Object sample) {
        if (range == null) {
            return true;
        }
        long time = extractTimestamp(sample);
        // Both bounds apply: an event before axisStart is left out even where the range contains
        // its time.
        return time >= axisStart && range.contains(time);
    }

    public TimeRange getRange() {
        return range;
    }

    /**
     * Runs the reset action on every call; the range kept here stays as it is.
     */
    public void reset() {
        if (resetAction != null) {
            resetAction.run();
        }
    }
}
