/*
 * Common base for table columns whose rows are ThreadStats; it passes the header name straight to
 * AbstractColumn.
 */
package com.zendeno.frontend.monitor.columns;

import com.zendeno.core.monitors.ThreadStats;
import com.zendeno.frontend.common.view.table.AbstractColumn;

public abstract class MonitorColumn extends AbstractColumn<ThreadStats> {
    protected MonitorColumn(String name) {
        super(name);
    }
}
