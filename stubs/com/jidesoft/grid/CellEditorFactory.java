/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.CellEditorFactory (not in jide-oss): creates a new cell editor
 * each time one is needed.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory {
    CellEditor create();
}
