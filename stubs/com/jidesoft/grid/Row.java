/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.Row (not in jide-oss): a table row that gives and takes the
 * values of its cells and names the editor context of each.
 */
package com.jidesoft.grid;

public interface Row {
    Object getValueAt(int column);

    void setValueAt(Object value, int column);

    boolean isCellEditable(int column);

    EditorContext getEditorContextAt(int column);
}
