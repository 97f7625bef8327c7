/*
 * Turns the call node of each row, as the base model's getRow gives it, into five cells: method,
 * line, time, self time and invocations. Each column name is a message key that is looked up when
 * the table asks for it.
 */
package com.zendeno.frontend.calltree;

import com.zendeno.core.model.CallNode;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.views.common.table.DataTableModel;

/**
 * The children of the selected call tree node with their times.
 */
class CallTreeTableModel extends DataTableModel {
    private static final String[] COLUMNS = {"method.column", "line.column", "time.column", "self.time.column", "invocations.column"};

    CallTreeTableModel(MainPanel mainPanel) {
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return Messages.get(COLUMNS[column]);
    }

    @Override
    public Object getValueAt(int row, int column) {
        CallNode node = getRow(row);
        return switch (column) {
            case 0 -> node.getMethod();
            case 1 -> node.getLineNumber();
            // Node times are divided down to whole milliseconds and truncated, so 1,999,999 shows
            // as 1.
            case 2 -> node.getTime() / 1_000_000;
            case 3 -> node.getSelfTime() / 1_000_000;
            default -> node.getCount();
        };
    }
}
