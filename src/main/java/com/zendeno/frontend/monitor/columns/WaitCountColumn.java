/*
 * Table column showing each ThreadStats row's wait count, with its header text looked up under the
 * key wait.count.column.
 */
package com.zendeno.frontend.monitor.columns;

import com.zendeno.core.monitors.ThreadStats;
import com.zendeno.frontend.views.monitors.FrontendStrings;

public class WaitCountColumn extends ThreadStatColumn {
    public WaitCountColumn() {
        super(FrontendStrings.get("wait.count.column"));
    }

    @Override
    public Object getValue(ThreadStats element) {
        return element.getWaitCount();
    }
}
