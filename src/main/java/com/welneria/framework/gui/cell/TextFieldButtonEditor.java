package com.welneria.framework.gui.cell;

import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * A text cell editor with components such as buttons before and after its text field. The components are
 * created once, when the editor is constructed; shortcut is the key that subclasses bind to their button.
 */
public abstract class TextFieldButtonEditor extends TextFieldCellEditor {
    protected final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
    private final JPanel panel = new JPanel(new BorderLayout()) {
        // the table gives the editor the focus, which belongs in the text field
        @Override
        public void requestFocus() {
            _textField.requestFocus();
        }

        @Override
        public boolean requestFocusInWindow() {
            return _textField.requestFocusInWindow();
        }
    };
    private JTable table;

    public TextFieldButtonEditor() {
        super(String.class);
        List<JComponent> leading = new ArrayList<>();
        // These run from the constructor, before the subclass's own fields are initialized, so
        // they must not depend on them.
        addLeadingComponents(leading);
        List<JComponent> trailing = new ArrayList<>();
        addTrailingComponents(trailing);
        panel.add(boxOf(leading), BorderLayout.WEST);
        // _textField comes from TextFieldCellEditor; in the centre it takes all width left over by
        // the side components.
        panel.add(_textField, BorderLayout.CENTER);
        panel.add(boxOf(trailing), BorderLayout.EAST);
    }

    private static JPanel boxOf(List<JComponent> components) {
        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.X_AXIS));
        for (JComponent component : components) {
            box.add(component);
        }
        return box;
    }

    protected abstract void addLeadingComponents(List<JComponent> sideComponents);

    protected abstract void addTrailingComponents(List<JComponent> sideComponents);

    public JTextField getTextField() {
        return _textField;
    }

    /**
     * Called with the table each time editing starts.
     */
    protected void setTable(JTable table) {
        this.table = table;
    }

    /**
     * Stores the text in the cell and gives the focus back to the table.
     */
    protected void commit() {
        if (stopCellEditing()) {
            // Focus returns to the table only when the editor accepted the value; otherwise
            // editing continues.
            table.requestFocusInWindow();
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        setTable(table);
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // The panel, not the text field, is the editor component, so the side components show in
        // the cell.
        return panel;
    }
}
