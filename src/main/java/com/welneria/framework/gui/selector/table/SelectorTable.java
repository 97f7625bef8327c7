package com.welneria.framework.gui.selector.table;

import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The table of a TableSelector. A cell is edited with the editor registered in the CellEditorManager and
 * drawn with the renderer registered in the CellRendererManager for the editor context that its row
 * gives. Child rows are indented; a click on the handle left of a row with children expands or
 * collapses it.
 */
public class SelectorTable extends JTable {
    private static final int INDENT = 14;

    private final TableSelector<?> selector;
    private final SelectorTableModel<?> model;

    SelectorTable(TableSelector<?> selector, SelectorTableModel<?> model) {
        super(model);
        this.selector = selector;
        this.model = model;
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Typing into a cell moves the keyboard focus into its editor.
        setSurrendersFocusOnKeystroke(true);
        // Columns stay in place, so view column 0, which holds the indent and the handle, is
        // always the first model column.
        getTableHeader().setReorderingAllowed(false);
    }

    public TableSelector<?> getSelector() {
        return selector;
    }

    /**
     * The row at the view index.
     */
    public Row getRowAt(int index) {
        return selector.getRowAt(index);
    }

    /**
     * The view index of the row, -1 if it is not shown.
     */
    public int getRowIndex(Row row) {
        int index = model.getRowIndex(row);
        // A row sorter can reorder rows, so the model index is converted to a view index.
        return index < 0 ? -1 : convertRowIndexToView(index);
    }

    public void expandRow(ExpandableRow row, boolean expanded) {
        model.setExpanded(row, expanded);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        Row selectorRow = getRowAt(row);
        // The row gives the editor context for the model column. When the manager has no editor
        // for it, JTable's default for the column class is used.
        CellEditor editor = CellEditorManager.getEditor(getColumnClass(column), selectorRow.getEditorContextAt(convertColumnIndexToModel(column)));
        return editor != null ? (TableCellEditor)editor : super.getCellEditor(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = CellRendererManager.getRenderer(getColumnClass(column), getRowAt(row).getEditorContextAt(convertColumnIndexToModel(column)));
        return renderer != null ? renderer : super.getCellRenderer(row, column);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        int indent = handleWidth(getRowAt(row));
        // Only the first column is indented. The empty border replaces any border the renderer
        // set.
        if (column == 0 && indent > 0 && component instanceof JComponent label) {
            label.setBorder(BorderFactory.createEmptyBorder(0, indent, 0, 0));
        }
        return component;
    }

    /**
     * A click on the handle of a row with children expands or collapses it instead of editing.
     */
    @Override
    public boolean editCellAt(int row, int column, EventObject event) {
        // The click is measured from the cell's left edge against the full indent, so a click
        // anywhere on the indent of a child row also toggles it.
        if (event instanceof MouseEvent mouseEvent && column == 0 && getRowAt(row) instanceof ExpandableRow expandable
                && expandable.getChildrenCount() > 0 && mouseEvent.getX() - getCellRect(row, 0, false).x < handleWidth(expandable)) {
            expandRow(expandable, !expandable.isExpanded());
            // Returning false keeps this click from starting an edit.
            return false;
        }
        return super.editCellAt(row, column, event);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // The handles are drawn after the cells so that they lie on top of them.
        super.paintComponent(graphics);
        graphics.setColor(getForeground());
        for (int row = 0; row < getRowCount(); row++) {
            if (getRowAt(row) instanceof ExpandableRow expandable && expandable.getChildrenCount() > 0) {
                Rectangle cell = getCellRect(row, 0, false);
                // The arrow sits in the last INDENT pixels of the indent. For an expandable
                // top-level row that is cell.x + 2; one level deeper it is cell.x + 16.
                graphics.drawString(expandable.isExpanded() ? "\u25be" : "\u25b8", cell.x + handleWidth(expandable) - INDENT + 2, cell.y + cell.height - 4);
            }
        }
    }

    /**
     * The indent of a row in the first column; an expandable row has room for its handle.
     */
    private int handleWidth(Row row) {
        // For example, an expandable row at depth 1 gets (1 + 1) * 14 = 28 pixels, and a plain
        // top-level row gets 0.
        return (model.getDepth(row) + (row instanceof ExpandableRow ? 1 : 0)) * INDENT;
    }
}
