package com.zendeno.frontend.comparison.tree.base;

import com.zendeno.frontend.ui.view.metric.MetricType;

/**
 * A value in the first and the second snapshot.
 */
public class ValueChange {
    private final long first;
    private final long second;

    public ValueChange(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public long getFirst() {
        return first;
    }

    public long getSecond() {
        return second;
    }

    /**
     * The change from the first to the second snapshot: positive for an increase.
     */
    public long getChange() {
        // For example first 200 and second 250 give 50, and the reverse gives -50.
        return second - first;
    }

    /**
     * The change with its sign and, if the first value isn't 0, its percentage of the first value.
     */
    public String format(MetricType type) {
        // Only positive changes get a "+" here; a negative change takes its minus sign from
        // type.format.
        String change = (getChange() > 0 ? "+" : "") + type.format(getChange());
        // With a first value of 0 the percentage would be infinite or NaN, so none is shown. First
        // 200 and second 250 add " (+25.0 %)".
        return first == 0 ? change : change + String.format(" (%+.1f %%)", 100.0 * getChange() / first);
    }
}
