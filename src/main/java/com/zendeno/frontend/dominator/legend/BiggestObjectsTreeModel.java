package com.zendeno.frontend.dominator.legend;

import javax.swing.tree.DefaultTreeModel;

/**
 * The model of the biggest objects tree of a dominator tree view.
 */
public class BiggestObjectsTreeModel extends DefaultTreeModel {
    private final DominatorTreeView owner;

    public BiggestObjectsTreeModel(DominatorTreeView owner) {
        // The view's rebuild replaces this root through setRoot.
        super(new HeapRootNode(owner.getSession()));
        this.owner = owner;
    }

    public DominatorTreeView getOwner() {
        return owner;
    }
}
