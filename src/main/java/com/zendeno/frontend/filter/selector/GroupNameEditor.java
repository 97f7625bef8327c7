/*
 * A plain text editor for filter group names, chosen by CONTEXT; unlike FilterNameEditor, it keeps
 * surrounding spaces.
 */
package com.zendeno.frontend.filter.selector;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.TextFieldCellEditor;

/**
 * Edits the name of a filter group.
 */
public class GroupNameEditor extends TextFieldCellEditor {
    public static final EditorContext CONTEXT = new EditorContext("filterGroupName");

    public GroupNameEditor() {
        super(String.class);
    }
}
