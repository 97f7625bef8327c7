package com.welneria.framework.gui.tree;

/**
 * A node that groups other nodes under a label.
 */
public class GroupNode extends ExplorerNode {

    public GroupNode(String label) {
        super(label);
    }
}
