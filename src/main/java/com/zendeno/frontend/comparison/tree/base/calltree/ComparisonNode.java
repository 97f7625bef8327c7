package com.zendeno.frontend.comparison.tree.base.calltree;

import com.zendeno.core.graph.GraphNode;
import com.zendeno.frontend.comparison.tree.base.NodePair;
import com.zendeno.frontend.comparison.tree.base.ValueChange;

import java.util.List;

/**
 * A node of a call tree comparison: the nodes of the same call stack in both snapshots, with the
 * change of their value and count. Its children are made when they are first asked for; those
 * without samples are left out.
 */
public class ComparisonNode {
    private final NodePair nodePair;
    private final NodeOptions options;
    /**
     * Null until the first getChildren call. After that, the list is fixed for the life of this
     * node.
     */
    private List<ComparisonNode> children;

    public ComparisonNode(NodePair nodePair, NodeOptions options) {
        this.nodePair = nodePair;
        this.options = options;
    }

    public NodePair getNodePair() {
        return nodePair;
    }

    public NodeOptions getNodeOptions() {
        return options;
    }

    public CallTreeView getView() {
        return options.getView();
    }

    public boolean isEventBased() {
        return getView().getCallTreeModel().isEventBased();
    }

    /**
     * Whether the count change is hidden.
     */
    protected boolean isFilteredOut() {
        return false;
    }

    /**
     * Whether either snapshot has samples of the node; a count scaled down to 0 still leaves the
     * value of its samples.
     */
    public boolean hasNonZeroSamples() {
        // Counts and values are both checked. For example, counts of 0 and 0 with values of 0 and
        // 5 keep the node.
        return getCount(nodePair.getFirst()) > 0 || getCount(nodePair.getSecond()) > 0 || getValue(nodePair.getFirst()) > 0 || getValue(nodePair.getSecond()) > 0;
    }

    /**
     * The change of the value.
     */
    public ValueChange getValueChange() {
        return getView().getCallTreeModel().createChange(getValue(nodePair.getFirst()), getValue(nodePair.getSecond()));
    }

    /**
     * The change of the count.
     */
    public ValueChange getCountChange() {
        return getView().getCallTreeModel().createChange(getCount(nodePair.getFirst()), getCount(nodePair.getSecond()));
    }

    public List<ComparisonNode> getChildren() {
        if (children == null) {
            // Nodes are made through the call tree model, so it decides their type. Pairs without
            // samples in either snapshot are dropped. Stream.toList gives an unmodifiable list.
            children = nodePair.getChildren().stream().map(pair -> getView().getCallTreeModel().createNode(pair, options)).filter(ComparisonNode::hasNonZeroSamples).toList();
        }
        return children;
    }

    /**
     * A node missing from one snapshot counts as 0. A call only in the second snapshot therefore
     * changes from 0 to its value.
     */
    private static long getValue(GraphNode node) {
        return node == null ? 0 : node.getValue();
    }

    private static int getCount(GraphNode node) {
        return node == null ? 0 : node.getCount();
    }

    @Override
    public String toString() {
        return nodePair.toString();
    }
}
