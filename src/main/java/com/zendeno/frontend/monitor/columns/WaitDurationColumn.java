/*
 * Table column for wait durations. getValue reads the wait duration from a ThreadStats row, and
 * getTime gives the wait time from ThreadTimes to the inherited ThreadTimeColumn code, which also
 * receives the history view.
 */
package com.zendeno.frontend.monitor.columns;

import com.zendeno.model.data.ThreadTimes;
import com.zendeno.model.data.values.TimeValue;
import com.zendeno.core.monitors.ThreadStats;
import com.zendeno.frontend.views.monitors.FrontendStrings;
import com.zendeno.frontend.views.monitors.history.MonitorHistoryView;

public class WaitDurationColumn extends ThreadTimeColumn {
    public WaitDurationColumn(MonitorHistoryView view) {
        super(FrontendStrings.get("wait.duration.column"), view);
    }

    @Override
    public Object getValue(ThreadStats element) {
        return element.getWaitDuration();
    }

    @Override
    protected TimeValue getTime(ThreadTimes element) {
        return element.getWaitTime();
    }
}
