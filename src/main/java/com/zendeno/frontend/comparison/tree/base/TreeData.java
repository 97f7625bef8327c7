package com.zendeno.frontend.comparison.tree.base;

import com.zendeno.core.graph.GraphNode;

/**
 * The tree that one snapshot gave for a comparison.
 */
public class TreeData {
    /**
     * The root of the snapshot's tree, read by CallTreeBase.getRootPair.
     */
    private final GraphNode tree;

    public TreeData(GraphNode tree) {
        this.tree = tree;
    }

    public GraphNode getTree() {
        return tree;
    }
}
