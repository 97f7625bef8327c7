/*
 * Node for a grouping entry in the biggest-objects tree, such as a container, a class loader or a
 * class group, tied to the BiggestObjectsTreeModel it belongs to. Filtering of children and detail
 * lookup are both delegated to the owning DominatorTreeView, which is reached by casting the
 * model's owner. describeKind is shared with ContainedObjectNode, so both node types give the same
 * type keys for reference nodes.
 */
package com.zendeno.frontend.dominator.legend;

import com.zendeno.core.framework.container.ContainerObject;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.ReferenceNode;
import com.zendeno.frontend.views.heapwalker.details.DetailProvider;
import com.zendeno.frontend.views.heapwalker.pages.trees.base.TreeElementNode;

import javax.swing.tree.TreeModel;

public class GroupingTreeNode extends TreeElementNode {
    private BiggestObjectsTreeModel model;

    public GroupingTreeNode(ObjectNode objectNode, BiggestObjectsTreeModel treeModel) {
        super(objectNode, treeModel.getOwner());
        model = treeModel;
    }

    public BiggestObjectsTreeModel getModel() {
        return model;
    }

    @Override
    protected boolean accepts(ObjectNode element) {
        // The object filter of the owning view decides which children are kept.
        return getDominatorView().getObjectFilter().accepts(element);
    }

    private DominatorTreeView getDominatorView() {
        // The model's owner must be a DominatorTreeView, or this cast fails.
        return (DominatorTreeView)model.getOwner();
    }

    @Override
    protected DetailProvider getDetailProvider() {
        return getDominatorView().getDetailProvider();
    }

    @Override
    public String getNodeType() {
        ObjectNode objectNode = getObject();
        if (objectNode instanceof ReferenceNode) {
            return describeKind(objectNode);
        }
        return super.getNodeType();
    }

    // Type key of a grouping node: container, class loader, class or instances
    public static String describeKind(ObjectNode objectNode) {
        // The node must be a ReferenceNode, or this cast throws. ContainerObject is tested first,
        // so a container that also reports itself as a class loader still gets the key
        // "container".
        ReferenceNode referenceNode = (ReferenceNode)objectNode;
        if (objectNode instanceof ContainerObject) {
            return "container";
        } else if (referenceNode.isClassLoader()) {
            return "classLoader";
        } else if (referenceNode.isClass()) {
            return "class";
        } else {
            return "instances";
        }
    }

    @Override
    public TreeModel getTreeModel() {
        return getModel();
    }
}
