package com.welneria.framework.gui.selector.table;

/**
 * A column of a TableSelector; its position in getColumns() is its column index.
 */
public interface SelectorColumn {
    /**
     * The header text of the column, read by SelectorTableModel.getColumnName.
     */
    String getDisplayName();
}
