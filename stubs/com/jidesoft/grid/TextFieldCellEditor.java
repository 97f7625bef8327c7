/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.TextFieldCellEditor (not in jide-oss): a table cell editor
 * with a text field; Enter commits. Only text values are edited, whatever the type given.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class TextFieldCellEditor extends AbstractCellEditor implements TableCellEditor {
    protected JTextField _textField = new JTextField();

    public TextFieldCellEditor(Class<?> type) {
        _textField.addActionListener(event -> stopCellEditing());
    }

    @Override
    public Object getCellEditorValue() {
        return _textField.getText();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _textField.setText(value == null ? "" : value.toString());
        return _textField;
    }
}
