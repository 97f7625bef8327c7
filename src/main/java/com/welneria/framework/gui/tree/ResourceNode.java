package com.welneria.framework.gui.tree;

/**
 * A leaf that holds an item the user can choose.
 */
public abstract class ResourceNode extends ExplorerNode {

    public abstract Object getValue();

    @Override
    public boolean isLeaf() {
        return true;
    }
}
