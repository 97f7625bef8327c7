/*
 * Tree node for an object shown in the biggest-objects tree that cannot be expanded. Its type key
 * and attributes depend on two things: whether the node's object is itself a reference node, and
 * whether the node sits directly under a grouping node that groups a reference node.
 */
package com.zendeno.frontend.dominator.legend;

import com.zendeno.core.heap.HeapEntry;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.ReferenceNode;
import com.zendeno.frontend.views.heapwalker.details.DetailProvider;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.ReferenceEntryNode;

import java.util.Map;

public class ContainedObjectNode extends ReferenceEntryNode {

    public ContainedObjectNode(ObjectNode objectNode, HeapEntry entry, DetailProvider detailProvider) {
        super(objectNode, entry, detailProvider);
    }

    @Override
    protected boolean isExpandable() {
        return false;
    }

    @Override
    public String getNodeType() {
        // A reference node reports its grouping kind, such as "class". A plain object whose parent
        // groups a reference node reports "object". Anything else falls back to the inherited
        // type.
        ObjectNode objectNode = getObject();
        if (objectNode instanceof ReferenceNode) {
            return GroupingTreeNode.describeKind(objectNode);
        } else if (isContainerChild()) {
            return "object";
        } else {
            return super.getNodeType();
        }
    }

    @Override
    protected void addAttributes(Map<String, String> map) {
        // Inherited attributes are added only for plain objects outside such groups, so grouped
        // and contained rows show none.
        if (!(getObject() instanceof ReferenceNode) && !isContainerChild()) {
            super.addAttributes(map);
        }
    }

    private boolean isContainerChild() {
        return getParent() instanceof GroupingTreeNode && ((GroupingTreeNode)getParent()).getObject() instanceof ReferenceNode;
    }
}
