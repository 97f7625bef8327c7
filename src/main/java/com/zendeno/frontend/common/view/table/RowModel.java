package com.zendeno.frontend.common.view.table;

import com.zendeno.core.monitors.MonitorRecord;

import javax.swing.table.TableModel;

/**
 * A table of monitor records.
 */
public interface RowModel extends TableModel {
    /**
     * The monitor record that the given table row shows.
     */
    MonitorRecord getRowAt(int row);
}
