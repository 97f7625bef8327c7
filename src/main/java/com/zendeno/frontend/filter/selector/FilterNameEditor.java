package com.zendeno.frontend.filter.selector;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.TextFieldCellEditor;

/**
 * Edits the class or package prefix of a filter; spaces around it are dropped.
 */
public class FilterNameEditor extends TextFieldCellEditor {
    public static final EditorContext CONTEXT = new EditorContext("filterName");

    public FilterNameEditor() {
        super(String.class);
    }

    @Override
    public Object getCellEditorValue() {
        // The value is trimmed when committed, so "  java.util " is stored as "java.util".
        return _textField.getText().trim();
    }
}
