package com.zendeno.core.framework.container;

import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.ReferenceNode;

import java.util.List;

/**
 * A framework container of a heap snapshot, such as a Spring application context or a servlet
 * session, grouping the objects it manages.
 */
public class ContainerObject extends ReferenceNode {
    public ContainerObject(String name, List<ObjectNode> managedObjects, long shallowSize, long retainedSize) {
        // The sizes are those of the managed objects together; false marks this as no class loader
        // group.
        super(name, managedObjects, shallowSize, retainedSize, false);
    }

    public String getDisplayName() {
        return getDisplayName(false);
    }
}
