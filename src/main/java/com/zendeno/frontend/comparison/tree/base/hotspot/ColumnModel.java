package com.zendeno.frontend.comparison.tree.base.hotspot;

/**
 * The columns of the rows of a hot spot comparison, after the tree column.
 */
public abstract class ColumnModel {
    private final HotSpotModel model;

    protected ColumnModel(HotSpotModel model) {
        this.model = model;
    }

    /**
     * This method and getNodeDelegate return the same model, seen through two interfaces.
     */
    public NodeView getNodeView() {
        return model;
    }

    public NodeDelegate getNodeDelegate() {
        return model;
    }

    /**
     * Asks the tree the model compares.
     */
    protected boolean isEventBased() {
        return getNodeView().getTree().isEventBased();
    }

    public abstract int getColumnCount();

    public abstract String getColumnName(int column);

    /**
     * The text of a column of a row, null for none.
     */
    public abstract String getValueAt(HotSpotRow row, int column);
}
