/*
 * Table column for block durations. getValue reads the block duration from a ThreadStats row, and
 * getTime gives the block time from ThreadTimes to the inherited ThreadTimeColumn code, which also
 * receives the history view.
 */
package com.zendeno.frontend.monitor.columns;

import com.zendeno.model.data.ThreadTimes;
import com.zendeno.model.data.values.TimeValue;
import com.zendeno.core.monitors.ThreadStats;
import com.zendeno.frontend.views.monitors.FrontendStrings;
import com.zendeno.frontend.views.monitors.history.MonitorHistoryView;

public class BlockDurationColumn extends ThreadTimeColumn {
    public BlockDurationColumn(MonitorHistoryView view) {
        super(FrontendStrings.get("block.duration.column"), view);
    }

    @Override
    public Object getValue(ThreadStats element) {
        return element.getBlockDuration();
    }

    @Override
    protected TimeValue getTime(ThreadTimes element) {
        return element.getBlockTime();
    }
}
