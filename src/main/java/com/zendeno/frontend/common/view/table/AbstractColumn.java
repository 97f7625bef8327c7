package com.zendeno.frontend.common.view.table;

/**
 * A column of a table over elements of type T.
 */
public abstract class AbstractColumn<T> {
    private final String name;

    protected AbstractColumn(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract Object getValue(T element);

    public abstract ColumnType getType();

    /**
     * What the cell shows; the value itself unless a column adds to it.
     */
    public Object getDisplayValue(T element) {
        return getValue(element);
    }

    /**
     * The column's width in pixels, -1 to leave it to the table.
     */
    protected int getPreferredWidth() {
        // Only widths above 0 are applied by ColumnTableModel.applyWidths, so -1 or 0 keeps the
        // table's own width.
        return 90;
    }
}
