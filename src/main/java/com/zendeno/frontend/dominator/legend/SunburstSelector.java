package com.zendeno.frontend.dominator.legend;

import com.welneria.framework.gui.sunburst.SegmentSelector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Selects the tree row of the segment selected in a sunburst, so that the tree shows where it is.
 */
public class SunburstSelector extends SegmentSelector<SunburstNode> {
    private final SunburstPanel panel;

    public SunburstSelector(SunburstPanel panel) {
        this.panel = panel;
    }

    @Override
    protected void selectionChanged(SunburstNode segment) {
        // Only a tree node from the tree the view shows now is selected. A segment without a tree
        // node, or from another root, changes nothing.
        if (segment != null && segment.getNode() instanceof DefaultMutableTreeNode node && node.getRoot() == panel.getView().getTreeComponent().getModel().getRoot()) {
            panel.getView().getTreeComponent().setSelectionPath(new TreePath(node.getPath()));
        }
    }
}
