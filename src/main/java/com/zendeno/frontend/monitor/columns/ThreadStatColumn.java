package com.zendeno.frontend.monitor.columns;

import com.zendeno.frontend.common.view.table.ColumnType;

/**
 * A numeric column of the thread statistics.
 */
public abstract class ThreadStatColumn extends MonitorColumn {
    /**
     * Every thread statistic is a number, so subclasses need not declare the type.
     */
    protected ThreadStatColumn(String name) {
        super(name);
    }

    @Override
    public ColumnType getType() {
        return ColumnType.NUMBER;
    }
}
