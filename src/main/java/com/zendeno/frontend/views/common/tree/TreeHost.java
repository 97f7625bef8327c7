package com.zendeno.frontend.views.common.tree;

import com.zendeno.core.model.CallNode;

/**
 * A row of a tree view that shows a call tree node.
 */
public interface TreeHost {
    /**
     * Every row of the trees used by TreeHandler and TreeViewBase must implement this.
     */
    CallNode getNode();
}
