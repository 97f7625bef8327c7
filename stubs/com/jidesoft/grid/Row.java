/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.Row (not in jide-oss): a table row that gives and takes the
 * values of its cells, names the editor context of each and knows the row it is a child of.
 */
package com.jidesoft.grid;

public interface Row {
    Object getValueAt(int column);

    void setValueAt(Object value, int column);

    boolean isCellEditable(int column);

    EditorContext getEditorContextAt(int column);

    /**
     * The row this row is a child of, null for a row not in a tree.
     */
    Row getParent();

    void setParent(Row parent);
}
