package com.zendeno.frontend.views.heapwalker.pages.trees.base;

import com.zendeno.frontend.views.heapwalker.HeapWalkerSession;
import com.zendeno.frontend.views.heapwalker.details.DetailProvider;

import javax.swing.JTree;

/**
 * A view of the heap walker that shows objects in a tree.
 */
public interface ObjectTreeView {
    HeapWalkerSession getSession();

    DetailProvider getDetailProvider();

    /**
     * Used as the parent of error dialogs and as the source of the rows' tree model.
     */
    JTree getTreeComponent();
}
