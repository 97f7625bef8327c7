package com.welneria.framework.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the trees in which the user chooses an item.
 */
public class ExplorerNode extends DefaultMutableTreeNode {

    public ExplorerNode() {
    }

    public ExplorerNode(String label) {
        super(label);
    }
}
