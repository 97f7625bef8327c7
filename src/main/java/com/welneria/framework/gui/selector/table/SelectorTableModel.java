package com.welneria.framework.gui.selector.table;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a TableSelector, a tree under an invisible root row: the table shows the top-level
 * rows and the children of expanded rows. Cell values are read from and written to the rows.
 */
public class SelectorTableModel<R extends Row> extends AbstractTableModel {
    private final TableSelector<R> selector;
    private final ExpandableRow root;
    /**
     * The tree in display order: each row, followed by its children if it is expanded. update
     * rebuilds the list in full after every change to the tree.
     */
    private final List<Row> visibleRows = new ArrayList<>();

    SelectorTableModel(TableSelector<R> selector, ExpandableRow root) {
        this.selector = selector;
        this.root = root;
    }

    @Override
    public int getRowCount() {
        return visibleRows.size();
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
        return visibleRows.get(row).getValueAt(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Both the selector and the row must allow the edit.
        return selector.isEditingAllowed() && visibleRows.get(row).isCellEditable(column);
    }

    /**
     * The row decides whether it takes the value; the selector counts as modified either way.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        visibleRows.get(row).setValueAt(value, column);
        fireTableRowsUpdated(row, row);
        selector.modified();
    }

    @SuppressWarnings("unchecked")
    public R getRowAt(int index) {
        return (R)visibleRows.get(index);
    }

    public int getRowIndex(Row row) {
        // Gives -1 for a row under a collapsed parent or a row that was removed.
        return visibleRows.indexOf(row);
    }

    /**
     * The top-level rows.
     */
    @SuppressWarnings("unchecked")
    List<R> getRows() {
        return (List<R>)root.getChildren();
    }

    void addRow(R row) {
        addRow(root, root.getChildrenCount(), row);
    }

    public void addRow(ExpandableRow parent, int index, Row row) {
        parent.addChild(index, row);
        update();
    }

    void setRows(List<R> rows) {
        for (Object row : root.getChildren()) {
            root.removeChild((Row)row);
        }
        for (R row : rows) {
            root.addChild(root.getChildrenCount(), row);
        }
        // The table is rebuilt and notified once, for the whole new set of rows.
        update();
    }

    public void removeRow(int index) {
        removeRow(visibleRows.get(index));
    }

    /**
     * The row's children leave the table with it, because update rebuilds from the tree.
     */
    public void removeRow(Row row) {
        ((ExpandableRow)row.getParent()).removeChild(row);
        update();
    }

    void setExpanded(ExpandableRow row, boolean expanded) {
        row.setExpanded(expanded);
        update();
    }

    /**
     * The number of rows above the row in the tree, 0 for a top-level row.
     */
    int getDepth(Row row) {
        int depth = 0;
        // Counts the parents up to the root; a child of a top-level row has depth 1. The row must
        // hang under this root.
        for (Row parent = row.getParent(); parent != root; parent = parent.getParent()) {
            depth++;
        }
        return depth;
    }

    private void update() {
        visibleRows.clear();
        // The root itself is never listed. Children of collapsed rows are left out.
        addVisible(root);
        // A full data change also clears the table's selection, so callers that keep a selection
        // must set it again.
        fireTableDataChanged();
    }

    private void addVisible(ExpandableRow parent) {
        for (Object child : parent.getChildren()) {
            visibleRows.add((Row)child);
            if (child instanceof ExpandableRow expandable && expandable.isExpanded()) {
                addVisible(expandable);
            }
        }
    }
}
