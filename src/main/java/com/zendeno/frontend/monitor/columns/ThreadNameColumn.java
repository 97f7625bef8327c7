/*
 * Column showing each row's thread name, typed as STRING. Its header text comes from the caller
 * rather than a key lookup, and it reports -1 as its preferred width.
 */
package com.zendeno.frontend.monitor.columns;

import com.zendeno.core.monitors.ThreadStats;
import com.zendeno.frontend.common.view.table.ColumnType;

public class ThreadNameColumn extends MonitorColumn {
    public ThreadNameColumn(String name) {
        super(name);
    }

    @Override
    public Object getValue(ThreadStats element) {
        return element.getThreadName();
    }

    @Override
    public ColumnType getType() {
        return ColumnType.STRING;
    }

    @Override
    protected int getPreferredWidth() {
        return -1;
    }
}
