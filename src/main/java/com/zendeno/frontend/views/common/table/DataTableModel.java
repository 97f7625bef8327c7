package com.zendeno.frontend.views.common.table;

import com.zendeno.core.model.CallNode;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table under a tree view: one row for each child of the selected node.
 */
public abstract class DataTableModel extends AbstractTableModel {
    private List<CallNode> rows = List.of();

    public void setNode(CallNode node) {
        // A null node empties the table; otherwise the node's child list is used as it is, not
        // copied.
        rows = node == null ? List.of() : node.getChildren();
        fireTableDataChanged();
    }

    protected CallNode getRow(int row) {
        return rows.get(row);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }
}
