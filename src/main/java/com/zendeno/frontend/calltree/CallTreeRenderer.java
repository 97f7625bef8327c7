/*
 * Reuses the default tree cell renderer for icons and selection colours, then replaces the row's
 * text with the node's share of the view's total time, its time in whole milliseconds, its
 * invocation count and the node's own string.
 */
package com.zendeno.frontend.calltree;

import com.zendeno.core.model.CallNode;
import com.zendeno.frontend.views.common.tree.TreeHost;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a call tree row as its share of the total time, time, invocations and method.
 */
class CallTreeRenderer extends DefaultTreeCellRenderer {
    private final CallTreeView view;

    CallTreeRenderer(CallTreeView view) {
        this.view = view;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof TreeHost host) {
            CallNode node = host.getNode();
            long total = view.getTreeStats().getTotalTime();
            // A zero total shows 0% instead of dividing by zero; for example, 250,000,000 of a
            // 1,000,000,000 total gives 25.0%.
            double percent = total == 0 ? 0 : 100.0 * node.getTime() / total;
            setText(String.format("%.1f%% - %d ms - %d inv. %s", percent, node.getTime() / 1_000_000, node.getCount(), node));
        }
        return this;
    }
}
