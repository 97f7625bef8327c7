/*
 * Holds one chosen call tree node, shown as its method name and line, or empty for the root.
 */
package com.zendeno.core.model;

/**
 * A chosen node of a tree.
 */
public class NodeSelection {
    private final CallNode node;

    public NodeSelection(CallNode node) {
        this.node = node;
    }

    public CallNode getNode() {
        return node;
    }

    @Override
    public String toString() {
        return node.toString();
    }
}
