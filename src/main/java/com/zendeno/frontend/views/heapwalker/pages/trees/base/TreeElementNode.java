package com.zendeno.frontend.views.heapwalker.pages.trees.base;

import com.zendeno.core.heap.ObjectNode;
import com.zendeno.frontend.views.heapwalker.details.DetailProvider;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.TreeRowNode;

import javax.swing.tree.TreeModel;

/**
 * A top-level row of an object tree: an element of the object set, or a group of such elements.
 */
public class TreeElementNode extends TreeRowNode {
    private final ObjectTreeView owner;

    public TreeElementNode(ObjectNode object, ObjectTreeView owner) {
        super(object);
        this.owner = owner;
    }

    /**
     * Whether an object goes into this row's group.
     */
    protected boolean accepts(ObjectNode element) {
        // Every object is accepted by default, so a single group takes them all; subclasses narrow
        // this.
        return true;
    }

    protected DetailProvider getDetailProvider() {
        return owner.getDetailProvider();
    }

    public TreeModel getTreeModel() {
        // Read from the tree on each call, so a model set on the tree later is the one returned.
        return owner.getTreeComponent().getModel();
    }
}
