package com.zendeno.frontend.monitor.columns;

import com.zendeno.core.monitors.ThreadStats;
import com.zendeno.frontend.views.monitors.FrontendStrings;
import com.zendeno.frontend.views.monitors.history.MonitorHistoryView;
import com.zendeno.model.data.ThreadTimes;
import com.zendeno.model.data.values.TimeValue;

/**
 * A time column of the thread statistics: it shows the total and, after it, the time of the
 * view's last update interval.
 */
public abstract class ThreadTimeColumn extends ThreadStatColumn {
    private final MonitorHistoryView view;

    protected ThreadTimeColumn(String name, MonitorHistoryView view) {
        super(name);
        this.view = view;
    }

    /**
     * Picks the part of the view's last interval that this column shows.
     */
    protected abstract TimeValue getTime(ThreadTimes element);

    /**
     * The total comes from getValue, and the interval time comes from the view's thread times for
     * the same thread.
     */
    @Override
    public Object getDisplayValue(ThreadStats element) {
        return FrontendStrings.format("time.with.interval", getValue(element), getTime(view.getThreadTimes(element)));
    }
}
