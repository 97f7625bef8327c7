package com.welneria.framework.gui.selector.table;

import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a TableSelector; cell values are read from and written to the rows.
 */
public class SelectorTableModel<R extends Row> extends AbstractTableModel {
    private final TableSelector<R> selector;
    private final List<R> rows = new ArrayList<>();

    SelectorTableModel(TableSelector<R> selector) {
        this.selector = selector;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return selector.getColumns().length;
    }

    @Override
    public String getColumnName(int column) {
        return selector.getColumns()[column].getDisplayName();
    }

    /**
     * The cells of a selector are texts.
     */
    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row).getValueAt(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return rows.get(row).isCellEditable(column);
    }

    /**
     * The row decides whether it takes the value; the selector counts as modified either way.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        rows.get(row).setValueAt(value, column);
        fireTableRowsUpdated(row, row);
        selector.modified();
    }

    public R getRowAt(int index) {
        return rows.get(index);
    }

    public int getRowIndex(R row) {
        return rows.indexOf(row);
    }

    List<R> getRows() {
        return new ArrayList<>(rows);
    }

    void addRow(R row) {
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    void setRows(List<R> newRows) {
        rows.clear();
        rows.addAll(newRows);
        fireTableDataChanged();
    }

    void removeRow(int index) {
        rows.remove(index);
        fireTableRowsDeleted(index, index);
    }
}
