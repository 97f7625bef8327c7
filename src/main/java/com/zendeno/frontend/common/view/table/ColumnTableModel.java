/*
 * Adapts a list of column definitions to a Swing table model: each cell asks its column for the
 * display value of that row's element. setRows swaps in a new list and tells listeners to reload
 * everything. Each column's class comes from its column type, so number columns get the table's
 * numeric rendering.
 */
package com.zendeno.frontend.common.view.table;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table with a row for each element and a cell for each of its columns.
 */
public class ColumnTableModel<T> extends AbstractTableModel {
    private final List<? extends AbstractColumn<T>> columns;
    /**
     * Starts empty, so the table has zero rows until setRows is called; the list passed in is kept
     * as given.
     */
    private List<T> rows = List.of();

    public ColumnTableModel(List<? extends AbstractColumn<T>> columns) {
        this.columns = columns;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
        fireTableDataChanged();
    }

    public T getRow(int row) {
        return rows.get(row);
    }

    /**
     * Gives the table's columns their preferred widths.
     */
    public void applyWidths(JTable table) {
        for (int i = 0; i < columns.size(); i++) {
            int width = columns.get(i).getPreferredWidth();
            // A zero or negative width, such as -1, leaves that column's width to the table.
            if (width > 0) {
                table.getColumnModel().getColumn(i).setPreferredWidth(width);
            }
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return columns.get(column).getType() == ColumnType.NUMBER ? Number.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return columns.get(column).getDisplayValue(rows.get(row));
    }
}
