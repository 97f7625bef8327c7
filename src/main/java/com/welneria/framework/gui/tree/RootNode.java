package com.welneria.framework.gui.tree;

/**
 * The root of a tree model.
 */
public class RootNode extends ExplorerNode {

    public RootNode(String label) {
        super(label);
    }
}
