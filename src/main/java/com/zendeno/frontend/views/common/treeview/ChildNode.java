/*
 * Wraps one call tree node as a Swing tree row whose child rows are built lazily. isLeaf reads the
 * call node's own child count, so the tree can draw expand handles without loading anything. The
 * first call to getChildCount or getChildAt adds one ChildNode per call node child, and each child
 * shares this row's options.
 */
package com.zendeno.frontend.views.common.treeview;

import com.zendeno.core.model.CallNode;
import com.zendeno.frontend.views.common.tree.NodeOptions;
import com.zendeno.frontend.views.common.tree.TreeHost;
import com.zendeno.frontend.views.common.tree.TreeNodeView;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A row of a call tree view; its rows below are made from the node's children when first asked for.
 */
public class ChildNode extends DefaultMutableTreeNode implements TreeHost, TreeNodeView {
    private final NodeOptions options;
    private final CallNode node;
    private boolean loaded;

    public ChildNode(CallNode node, NodeOptions options) {
        super(node);
        this.node = node;
        this.options = options;
    }

    @Override
    public CallNode getNode() {
        return node;
    }

    public NodeOptions getOptions() {
        return options;
    }

    /**
     * Answers from the call node, so asking whether a row is a leaf never triggers load.
     */
    @Override
    public boolean isLeaf() {
        return node.getChildCount() == 0;
    }

    @Override
    public int getChildCount() {
        load();
        return super.getChildCount();
    }

    @Override
    public javax.swing.tree.TreeNode getChildAt(int index) {
        load();
        return super.getChildAt(index);
    }

    private void load() {
        if (!loaded) {
            // Set before adding, because DefaultMutableTreeNode.add calls getChildCount, which
            // comes back into load; without this the loop would recurse.
            loaded = true;
            for (CallNode child : node.getChildren()) {
                add(new ChildNode(child, options));
            }
        }
    }
}
