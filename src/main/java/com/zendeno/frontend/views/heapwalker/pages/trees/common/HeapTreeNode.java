package com.zendeno.frontend.views.heapwalker.pages.trees.common;

import com.zendeno.core.heap.ObjectNode;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a heap walker tree that stands for an object or a group of objects.
 */
public class HeapTreeNode extends DefaultMutableTreeNode {
    public HeapTreeNode(ObjectNode object) {
        super(object);
    }

    public ObjectNode getObject() {
        // The user object must be an ObjectNode; any other type set as user object makes this cast
        // throw ClassCastException.
        return (ObjectNode)getUserObject();
    }
}
