package com.zendeno.core.comm.requests;

import com.zendeno.core.model.CallNode;

/**
 * Asks for the children (or the quick info) of a node of the tree the request describes.
 */
public class ExpandRequest {
    private final InvocationTreeRequest tree;
    private final CallNode node;

    /**
     * The node should come from the tree this request describes. If it has left that tree, the
     * expansion finds no children.
     */
    public ExpandRequest(InvocationTreeRequest tree, CallNode node) {
        this.tree = tree;
        this.node = node;
    }

    public InvocationTreeRequest getTree() {
        return tree;
    }

    public CallNode getNode() {
        return node;
    }
}
