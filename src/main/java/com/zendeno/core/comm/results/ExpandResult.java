package com.zendeno.core.comm.results;

import com.zendeno.core.model.CallNode;

import java.util.List;

/**
 * The children of an expanded node, empty if the node is no longer in the tree.
 */
public class ExpandResult {
    private final List<CallNode> children;

    /**
     * An empty list can also mean the node is no longer in the tree, not only that it is a leaf.
     */
    public ExpandResult(List<CallNode> children) {
        this.children = children;
    }

    public List<CallNode> getChildren() {
        return children;
    }
}
