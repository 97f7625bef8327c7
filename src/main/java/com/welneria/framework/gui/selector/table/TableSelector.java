package com.welneria.framework.gui.selector.table;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.MessageBundle;
import com.welneria.framework.gui.YesNoChoice;
import com.jidesoft.grid.Row;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A table of rows with buttons to add, edit and delete them. Subclasses name the columns and create new
 * rows; every change marks the selector as modified.
 */
public abstract class TableSelector<R extends Row> extends JPanel {
    private final Component owner;
    private final SelectorTableModel<R> tableModel = new SelectorTableModel<>(this);
    private final SelectorTable table = new SelectorTable(this, tableModel);
    private final JButton editButton = new JButton(MessageBundle.get("edit.action"));
    private final JButton deleteButton = new JButton(MessageBundle.get("delete.action"));
    private boolean modified;

    public TableSelector(Component owner) {
        super(new BorderLayout(5, 5));
        this.owner = owner;
        JButton addButton = new JButton(getAddActionName());
        addButton.setToolTipText(getAddDescription());
        addButton.addActionListener(event -> addNew());
        editButton.setToolTipText(getEditDescription());
        editButton.addActionListener(event -> editCell(getRowAt(table.getSelectedRow()), 0));
        deleteButton.addActionListener(event -> deleteSelected());
        table.getSelectionModel().addListSelectionListener(event -> updateButtons());
        updateButtons();

        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.add(addButton);
        buttons.add(editButton);
        buttons.add(deleteButton);
        JPanel buttonColumn = new JPanel(new BorderLayout());
        buttonColumn.add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttonColumn, BorderLayout.EAST);
    }

    public abstract SelectorColumn[] getColumns();

    /**
     * Lets the user create a new row, which is added with addRow.
     */
    public abstract void addNew();

    public abstract String getTypeName(boolean plural);

    protected abstract String getEditDescription();

    protected abstract String getAddActionName();

    protected abstract String getAddDescription();

    /**
     * The question asked before the given number of selected rows is deleted.
     */
    protected abstract String getDeleteAlert(int count);

    public SelectorTable getTable() {
        return table;
    }

    public SelectorTableModel<R> getTableModel() {
        return tableModel;
    }

    /**
     * Null for a negative index, which stands for no row.
     */
    public R getRowAt(int index) {
        return index >= 0 ? tableModel.getRowAt(index) : null;
    }

    public List<R> getRows() {
        return tableModel.getRows();
    }

    public void addRow(R row) {
        tableModel.addRow(row);
    }

    public void setRows(List<R> rows) {
        tableModel.setRows(rows);
    }

    public void modified() {
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Selects the row and starts editing the cell with the keyboard focus in its editor.
     */
    public void editCell(R row, int column) {
        int index = tableModel.getRowIndex(row);
        table.setRowSelectionInterval(index, index);
        if (table.editCellAt(index, column)) {
            table.getEditorComponent().requestFocusInWindow();
        }
    }

    private void deleteSelected() {
        int[] selected = table.getSelectedRows();
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        String title = MessageBundle.get("delete.rows.alert", getTypeName(selected.length > 1));
        if (FrameworkApplication.getInstance().selectOption(owner, title, getDeleteAlert(selected.length), YesNoChoice.YES, YesNoChoice.NO, 3).isYes()) {
            // from the last to the first, so the indexes still to be removed stay valid
            for (int i = selected.length - 1; i >= 0; i--) {
                tableModel.removeRow(selected[i]);
            }
            modified();
        }
    }

    private void updateButtons() {
        boolean selected = table.getSelectedRowCount() > 0;
        editButton.setEnabled(selected);
        deleteButton.setEnabled(selected);
    }
}
