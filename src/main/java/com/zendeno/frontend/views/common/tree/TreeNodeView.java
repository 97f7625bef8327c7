package com.zendeno.frontend.views.common.tree;

import javax.swing.tree.TreeNode;

/**
 * A row of a tree view with its parent row.
 */
public interface TreeNodeView {
    /**
     * The parent row, or null for the root row.
     */
    TreeNode getParent();
}
