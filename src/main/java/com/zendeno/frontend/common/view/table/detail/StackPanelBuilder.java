package com.zendeno.frontend.common.view.table.detail;

import javax.swing.JPanel;

/**
 * The panel above a table view's table, filled once the view's controllers exist.
 */
public abstract class StackPanelBuilder extends JPanel {
    /**
     * Called once from DataTableView.createComponents, after createControllers.
     */
    protected abstract void buildPanel();
}
