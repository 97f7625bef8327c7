package com.welneria.framework.gui.selector.table;

import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.Row;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

/**
 * The table of a TableSelector. A cell is edited with the editor registered in the CellEditorManager for
 * the editor context that its row gives.
 */
public class SelectorTable extends JTable {
    private final TableSelector<?> selector;

    SelectorTable(TableSelector<?> selector, SelectorTableModel<?> model) {
        super(model);
        this.selector = selector;
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setSurrendersFocusOnKeystroke(true);
        getTableHeader().setReorderingAllowed(false);
    }

    public TableSelector<?> getSelector() {
        return selector;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        Row selectorRow = selector.getRowAt(row);
        CellEditor editor = CellEditorManager.getEditor(getColumnClass(column), selectorRow.getEditorContextAt(convertColumnIndexToModel(column)));
        return editor != null ? (TableCellEditor)editor : super.getCellEditor(row, column);
    }
}
