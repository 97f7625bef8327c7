/*
 * Shows the rows of a tree in a SelectorTable, with a button bar on the east side and a context
 * menu offering add, edit, delete and, when enabled, moving rows up and down. The root row, the
 * model and the table are made with the selector; buttons, menu items, listeners and layout are
 * made once by init, which addNotify calls before the panel gets its peer. Selection changes and
 * row changes made through the selector re-run updateControlStates to enable the controls that
 * apply. Deletes and moves change the tree through the model and set the modified flag, which
 * nothing here clears.
 */
package com.welneria.framework.gui.selector.table;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.MessageBundle;
import com.welneria.framework.gui.YesNoChoice;
import com.welneria.framework.gui.actions.ButtonBar;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A table of rows with buttons to add, edit, delete and, where enabled, move them. Subclasses name the
 * columns and create new rows; every change marks the selector as modified. The controls are made by
 * init, at the latest when the selector is first shown.
 */
public abstract class TableSelector<R extends Row> extends JPanel {
    /**
     * Parent of the delete confirmation dialog.
     */
    private final Component owner;
    /**
     * The model shows the children of this root and the table reads rows back from the model, so
     * these three fields must be created in this order.
     */
    private final ExpandableRow rootRow = new RootRow();
    private final SelectorTableModel<R> tableModel = new SelectorTableModel<>(this, rootRow);
    private final SelectorTable table = new SelectorTable(this, tableModel);
    /**
     * Set by createControls; null until init runs, which is why rowsChanged skips
     * updateControlStates before then.
     */
    private JButton addButton;
    private JButton editButton;
    private JButton deleteButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JMenuItem editMenuItem;
    private JMenuItem deleteMenuItem;
    private boolean initialized;
    /**
     * Only ever set to true, by modified().
     */
    private boolean modified;

    public TableSelector(Component owner) {
        super(new BorderLayout(5, 5));
        this.owner = owner;
    }

    public abstract SelectorColumn[] getColumns();

    /**
     * Makes the controls; later calls do nothing.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Read only here, so overriding isSortable later has no effect; with a sorter, view and
        // model indexes can differ, which is why getRowAt converts them.
        table.setAutoCreateRowSorter(isSortable());
        // The controls must exist before listeners are attached and before the button bar is
        // filled; overrides of these methods rely on this order.
        createControls();
        setupListeners();
        ButtonBar buttonBar = new ButtonBar();
        fillButtonBar(buttonBar);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttonBar, BorderLayout.EAST);
        // With no selection yet, only the add button can be enabled.
        updateControlStates();
    }

    @Override
    public void addNotify() {
        // Builds the controls before the peer exists so they are laid out with the panel; because
        // of the init guard, adding the panel again does not rebuild them.
        init();
        super.addNotify();
        // Runs on the event dispatch thread after the events already queued, once per addNotify,
        // so it runs again if the panel is added again.
        SwingUtilities.invokeLater(this::afterShown);
    }

    /**
     * Called after the selector was shown.
     */
    protected void afterShown() {
    }

    protected boolean isSortable() {
        return true;
    }

    /**
     * Checked by updateControlStates and by the model before every cell edit.
     */
    public boolean isEditingAllowed() {
        return true;
    }

    /**
     * Whether the add button shows a popup menu, filled by fillAddPopup, instead of calling addNew.
     */
    public boolean isAddPopupEnabled() {
        return false;
    }

    /**
     * Read only in fillButtonBar; when false the move buttons still exist with their listeners but
     * are not placed.
     */
    protected boolean isReorderingEnabled() {
        return false;
    }

    /**
     * Lets the user create a new row, which is added with addRow.
     */
    public void addNew() {
    }

    /**
     * Called on a fresh, empty menu each time the add button is pressed while the add popup is
     * enabled.
     */
    protected void fillAddPopup(JPopupMenu popupMenu) {
    }

    /**
     * getDeleteAlert and the delete dialog title ask for the plural when more than one row is
     * selected.
     */
    public String getTypeName(boolean plural) {
        return MessageBundle.get(plural ? "rows.name" : "row.name");
    }

    /**
     * Tool tip of the edit button; null leaves the button without one.
     */
    protected String getEditDescription() {
        return null;
    }

    protected String getAddActionName() {
        return MessageBundle.get("add.action");
    }

    /**
     * Tool tip of the add button; null leaves the button without one.
     */
    protected String getAddDescription() {
        return null;
    }

    /**
     * The question asked before the given number of selected rows is deleted.
     */
    protected String getDeleteAlert(int count) {
        // Example: deleting 3 rows fills the message with 3 and the plural type name; deleting 1
        // row uses the singular.
        return MessageBundle.get("delete.rows.message", count, getTypeName(count > 1));
    }

    /**
     * Edit and delete each have a button and a menu item with the same label; updateControlStates
     * keeps each item's enabled state equal to its button's.
     */
    protected void createControls() {
        addButton = new JButton(getAddActionName());
        addButton.setToolTipText(getAddDescription());
        editButton = new JButton(MessageBundle.get("edit.action"));
        editButton.setToolTipText(getEditDescription());
        deleteButton = new JButton(MessageBundle.get("delete.action"));
        moveUpButton = new JButton(MessageBundle.get("move.up.action"));
        moveDownButton = new JButton(MessageBundle.get("move.down.action"));
        editMenuItem = new JMenuItem(MessageBundle.get("edit.action"));
        deleteMenuItem = new JMenuItem(MessageBundle.get("delete.action"));
    }

    protected void setupListeners() {
        addButton.addActionListener(event -> {
            if (isAddPopupEnabled()) {
                JPopupMenu popupMenu = new JPopupMenu();
                fillAddPopup(popupMenu);
                // Opens just below the button, with its left edge at the button's left edge.
                popupMenu.show(addButton, 0, addButton.getHeight());
            } else {
                addNew();
            }
        });
        editButton.addActionListener(event -> editSelected());
        editMenuItem.addActionListener(event -> editSelected());
        deleteButton.addActionListener(event -> deleteSelected());
        deleteMenuItem.addActionListener(event -> deleteSelected());
        moveUpButton.addActionListener(event -> moveSelected(-1));
        moveDownButton.addActionListener(event -> moveSelected(1));
        // Every selection change re-evaluates which controls apply.
        table.getSelectionModel().addListSelectionListener(event -> updateControlStates());
        table.addMouseListener(new MouseAdapter() {
            // Platforms raise the popup trigger on press or on release, so both events are passed
            // on.
            @Override
            public void mousePressed(MouseEvent event) {
                showContextMenu(event);
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                showContextMenu(event);
            }
        });
    }

    protected void fillButtonBar(ButtonBar buttonBar) {
        buttonBar.addButton(addButton, ButtonBar.SECTION_TOP);
        buttonBar.addButton(editButton, ButtonBar.SECTION_TOP);
        buttonBar.addButton(deleteButton, ButtonBar.SECTION_TOP);
        // Add, edit and delete go in the top section; the move buttons go in the bottom section
        // only when reordering is enabled.
        if (isReorderingEnabled()) {
            buttonBar.addButton(moveUpButton, ButtonBar.SECTION_BOTTOM);
            buttonBar.addButton(moveDownButton, ButtonBar.SECTION_BOTTOM);
        }
    }

    protected void fillContextMenu(MenuBuilder menuBuilder) {
        menuBuilder.add(editMenuItem, MenuBuilder.STANDARD);
        menuBuilder.add(deleteMenuItem, MenuBuilder.STANDARD);
    }

    protected void updateControlStates() {
        int[] selected = table.getSelectedRows();
        boolean editable = isEditingAllowed();
        addButton.setEnabled(editable);
        editButton.setEnabled(editable && selected.length == 1);
        editMenuItem.setEnabled(editButton.isEnabled());
        deleteButton.setEnabled(editable && selected.length > 0);
        deleteMenuItem.setEnabled(deleteButton.isEnabled());
        boolean movable = editable && canMoveRows(selected);
        // Both move checks only index the selection when movable is true, because canMoveRows
        // rejects an empty selection. Up is disabled for the first child of its parent, whose
        // child index is 0.
        moveUpButton.setEnabled(movable && getChildIndex(selected[0]) > 0);
        // All selected rows share the first one's parent. Example: children 1 and 2 of a parent
        // with 4 children give 2 < 3, so down is enabled.
        moveDownButton.setEnabled(movable && getChildIndex(selected[selected.length - 1]) < ((ExpandableRow)getRowAt(selected[0]).getParent()).getChildrenCount() - 1);
    }

    /**
     * Whether the view indexes follow each other.
     */
    protected boolean isContiguousSelection(int[] rows) {
        // JTable returns selected rows in ascending order. Example: {2, 3, 4} passes, {2, 4} fails
        // at 4; an empty or one-element array passes.
        for (int i = 1; i < rows.length; i++) {
            if (rows[i] != rows[i - 1] + 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rows can be moved if they are next to each other and have the same parent.
     */
    protected boolean canMoveRows(int[] rows) {
        // An expanded sibling between two selected rows shows its children between them, so their
        // view indexes skip and the rows are refused.
        if (rows.length == 0 || !isContiguousSelection(rows)) {
            return false;
        }
        // Example: a parent row together with its first shown child is contiguous, but fails here
        // because their parents differ.
        Row parent = getRowAt(rows[0]).getParent();
        for (int row : rows) {
            if (getRowAt(row).getParent() != parent) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called after rows were added, deleted or moved through the selector.
     */
    protected void rowsChanged() {
        // Before init the controls are null, so their states are left for init to set.
        if (initialized) {
            updateControlStates();
        }
    }

    public ExpandableRow getRootRow() {
        return rootRow;
    }

    /**
     * Ends an edit in progress; false if the edited value is not accepted.
     */
    protected boolean commitEditing() {
        // With no edit running there is nothing to stop; otherwise the editor decides whether its
        // value is accepted.
        return !table.isEditing() || table.getCellEditor().stopCellEditing();
    }

    public SelectorTable getTable() {
        return table;
    }

    public SelectorTableModel<R> getTableModel() {
        return tableModel;
    }

    /**
     * The row at the view index; null for a negative index, which stands for no row.
     */
    public R getRowAt(int index) {
        // The view index goes through the row sorter, if any, before the model lookup;
        // getSelectedRow's -1 for no selection yields null.
        return index >= 0 ? tableModel.getRowAt(table.convertRowIndexToModel(index)) : null;
    }

    /**
     * The top-level rows.
     */
    public List<R> getRows() {
        return tableModel.getRows();
    }

    /**
     * Appends at the top level; unlike deletes and moves, adding and setting rows do not call
     * modified themselves.
     */
    public void addRow(R row) {
        tableModel.addRow(row);
        rowsChanged();
    }

    public void setRows(List<R> rows) {
        tableModel.setRows(rows);
        rowsChanged();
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
        // The row must be shown, with all its parents expanded, since its view index is used to
        // select it.
        int index = table.getRowIndex(row);
        table.setRowSelectionInterval(index, index);
        // editCellAt returns false when the cell is not editable or the editor refuses, and then
        // no focus is requested.
        if (table.editCellAt(index, column)) {
            table.getEditorComponent().requestFocusInWindow();
        }
    }

    private void editSelected() {
        // Edits the first column; the edit controls are only enabled when exactly one row is
        // selected.
        editCell(getRowAt(table.getSelectedRow()), 0);
    }

    private void deleteSelected() {
        int[] selected = table.getSelectedRows();
        // A running edit is discarded, not committed, before the question is asked.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        String title = MessageBundle.get("delete.rows.alert", getTypeName(selected.length > 1));
        if (FrameworkApplication.getInstance().selectOption(owner, title, getDeleteAlert(selected.length), YesNoChoice.YES, YesNoChoice.NO, JOptionPane.QUESTION_MESSAGE).isYes()) {
            // Rows are collected before any removal, because each removal rebuilds the shown rows
            // and shifts the view indexes of the later ones.
            List<Row> rows = new ArrayList<>();
            for (int index : selected) {
                rows.add(getRowAt(index));
            }
            for (Row row : rows) {
                tableModel.removeRow(row);
            }
            rowsChanged();
            modified();
        }
    }

    /**
     * Moves the selected rows up or down by one among the children of their parent.
     */
    private void moveSelected(int step) {
        // If the editor refuses its value, nothing is moved and the edit stays open.
        if (!commitEditing()) {
            return;
        }
        List<Row> rows = new ArrayList<>();
        for (int index : table.getSelectedRows()) {
            rows.add(getRowAt(index));
        }
        // All selected rows share this parent, since canMoveRows required it for the move buttons
        // to be enabled.
        ExpandableRow parent = (ExpandableRow)rows.getFirst().getParent();
        // The target index is taken before the removals. Example: children A B C D with B and C
        // selected and step 1: B is at 1, so index is 2; removing gives A D, and inserting at 2
        // and 3 gives A D B C. With step -1, index 0 gives B C A D.
        int index = parent.getChildIndex(rows.getFirst()) + step;
        for (Row row : rows) {
            tableModel.removeRow(row);
        }
        for (Row row : rows) {
            tableModel.addRow(parent, index++, row);
        }
        // The rebuilt model leaves the old selection meaningless, so the moved rows are selected
        // again at their new view indexes; each change also re-runs updateControlStates through
        // the selection listener.
        table.clearSelection();
        for (Row row : rows) {
            int viewIndex = table.getRowIndex(row);
            table.getSelectionModel().addSelectionInterval(viewIndex, viewIndex);
        }
        rowsChanged();
        modified();
    }

    /**
     * Position among the parent's children, which differs from the view index once rows above are
     * expanded or the table is sorted.
     */
    private int getChildIndex(int viewIndex) {
        Row row = getRowAt(viewIndex);
        return ((ExpandableRow)row.getParent()).getChildIndex(row);
    }

    private void showContextMenu(MouseEvent event) {
        if (!event.isPopupTrigger()) {
            return;
        }
        int row = table.rowAtPoint(event.getPoint());
        // A popup on an unselected row selects just that row, so the menu acts on it; on a
        // selected row, or below the last row, the selection is kept.
        if (row >= 0 && !table.isRowSelected(row)) {
            table.setRowSelectionInterval(row, row);
        }
        MenuBuilder menuBuilder = new MenuBuilder();
        fillContextMenu(menuBuilder);
        // The menu is built anew on each trigger, so overrides of fillContextMenu apply every
        // time.
        menuBuilder.createPopupMenu().show(table, event.getX(), event.getY());
    }

    /**
     * The invisible row whose children are the top-level rows.
     */
    private static class RootRow extends DefaultExpandableRow {
        RootRow() {
            setExpanded(true);
        }

        /**
         * The root is never shown in the table, so it has no values, no editable cells and no
         * editor context.
         */
        @Override
        public Object getValueAt(int column) {
            return null;
        }

        @Override
        public void setValueAt(Object value, int column) {
        }

        @Override
        public boolean isCellEditable(int column) {
            return false;
        }

        @Override
        public EditorContext getEditorContextAt(int column) {
            return null;
        }
    }
}
