package com.zendeno.frontend.dominator.legend;

import com.zendeno.frontend.Messages;
import com.zendeno.frontend.views.heapwalker.HeapWalkerSession;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The root of a dominator tree view's tree: the whole object set.
 */
public class HeapRootNode extends DefaultMutableTreeNode {
    /**
     * The label says whether the session shows every object or only the current object set.
     */
    public HeapRootNode(HeapWalkerSession session) {
        super(session.getObjectSet().isAllObjects() ? Messages.getString("all.objects.label") : Messages.getString("current.object.set.label"));
    }
}
