package com.zendeno.frontend.comparison.tree.base.hotspot;

import com.zendeno.frontend.comparison.tree.base.NodePair;

import java.util.List;

/**
 * A row of a hot spot comparison: a hot spot or a caller, in both snapshots. Its children are
 * made when they are first asked for.
 */
public class HotSpotRow {
    private final NodePair nodePair;
    /**
     * Null until first asked for, unless the constructor was given a list. The root row gets its
     * list filtered.
     */
    private List<HotSpotRow> children;

    public HotSpotRow(NodePair nodePair) {
        this.nodePair = nodePair;
    }

    /**
     * A row with the given children.
     */
    HotSpotRow(NodePair nodePair, List<HotSpotRow> children) {
        this.nodePair = nodePair;
        this.children = children;
    }

    public NodePair getNodePair() {
        return nodePair;
    }

    public List<HotSpotRow> getChildren() {
        if (children == null) {
            // Callers are not filtered here, unlike ComparisonNode, which drops nodes without
            // samples.
            children = nodePair.getChildren().stream().map(HotSpotRow::new).toList();
        }
        return children;
    }

    @Override
    public String toString() {
        return nodePair.toString();
    }
}
