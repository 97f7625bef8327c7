/*
 * Adapts a hot spot tree to a tree table. On each update it takes a fresh root row from the tree
 * and reloads the row view, which then reads children and cell texts through this class. Cell
 * texts go to the column model that the subclass creates. The value and count changes pair each
 * row's first and second snapshot node, counting a side without a node as zero.
 */
package com.zendeno.frontend.comparison.tree.base.hotspot;

import com.zendeno.core.graph.GraphNode;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.tree.base.ValueChange;
import com.zendeno.frontend.tree.base.TreeViewBase;
import com.zendeno.frontend.ui.view.AbstractView;

import java.awt.BorderLayout;

/**
 * The view of a hot spot comparison and its rows, whose columns the column model gives.
 */
public abstract class HotSpotModel extends AbstractView<ComparisonFrame> implements HotSpotTreeModel, NodeView, NodeDelegate {
    private final HotSpotTreeBase tree;
    private final ColumnModel columns;
    private final RowView rowView;
    private HotSpotRow root;

    protected HotSpotModel(HotSpotTreeBase tree) {
        super(tree.getViewContainer());
        this.tree = tree;
        // createColumnModel runs inside this constructor, before a subclass's own fields are
        // assigned, so an override must not depend on them.
        columns = createColumnModel();
        // Built after the column model, so getColumnCount and getColumnName have their columns
        // whenever the view asks through this model.
        rowView = new RowView(this);
        add(rowView, BorderLayout.CENTER);
    }

    private static class RowView extends TreeViewBase {
        RowView(HotSpotTreeModel model) {
            super("hotSpots", model);
        }
    }

    protected abstract ColumnModel createColumnModel();

    @Override
    public HotSpotTreeBase getTree() {
        return tree;
    }

    /**
     * The row of the roots, null before both snapshots have given their hot spots.
     */
    @Override
    public HotSpotRow getRoot() {
        return root;
    }

    @Override
    public void update() {
        super.update();
        // The root is rebuilt on every update, so earlier rows and their lazily made children are
        // dropped, and only the hot spots that isShown accepts at this moment appear.
        root = tree.getRootRow();
        // Reloaded after the root is replaced, so the view reads the new rows rather than the old
        // ones.
        rowView.reload();
    }

    @Override
    public Object getChild(Object parent, int index) {
        // The cast holds because the root and every child are HotSpotRow objects; getChildren
        // builds a row's children the first time it is called.
        return ((HotSpotRow)parent).getChildren().get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((HotSpotRow)parent).getChildren().size();
    }

    @Override
    public int getColumnCount() {
        return columns.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return columns.getColumnName(column);
    }

    @Override
    public String getValueAt(Object node, int column) {
        return columns.getValueAt((HotSpotRow)node, column);
    }

    @Override
    public ValueChange getValueChange(HotSpotRow row) {
        // A side without a node counts as 0, so a hot spot found only in the second snapshot with
        // value 1500 gives createChange 0 and 1500.
        return tree.createChange(getValue(row.getNodePair().getFirst()), getValue(row.getNodePair().getSecond()));
    }

    @Override
    public ValueChange getCountChange(HotSpotRow row) {
        return tree.createChange(getCount(row.getNodePair().getFirst()), getCount(row.getNodePair().getSecond()));
    }

    private static long getValue(GraphNode node) {
        return node == null ? 0 : node.getValue();
    }

    private static int getCount(GraphNode node) {
        return node == null ? 0 : node.getCount();
    }
}
