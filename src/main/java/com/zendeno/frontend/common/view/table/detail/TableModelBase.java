package com.zendeno.frontend.common.view.table.detail;

import com.welneria.framework.gui.toolbar.ActionGroupBuilder;

/**
 * A part of a table view that puts its actions in the table's context menu.
 */
public abstract class TableModelBase {
    /**
     * Called once per view, after the view's own menu actions.
     */
    protected abstract void addActions(ActionGroupBuilder layout);
}
