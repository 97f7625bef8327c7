package com.zendeno.frontend.common.view.table;

import com.welneria.framework.gui.toolbar.ToolBarBuilder;

/**
 * A part of a table view that puts its actions in the view's tool bar.
 */
public interface TableViewPart {
    /**
     * Called once while the view lays out its components, after the view's own actions.
     */
    void addToolBarActions(ToolBarBuilder toolbar);
}
