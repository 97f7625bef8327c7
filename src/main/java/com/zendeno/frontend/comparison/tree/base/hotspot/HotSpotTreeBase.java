package com.zendeno.frontend.comparison.tree.base.hotspot;

import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.tree.ComparisonContext;
import com.zendeno.frontend.comparison.tree.base.NodePair;
import com.zendeno.frontend.comparison.tree.base.calltree.CallTreeBase;

/**
 * A comparison of hot spots: each snapshot's tree has the hot spots below its root and the
 * callers below them.
 */
public abstract class HotSpotTreeBase extends CallTreeBase {
    protected HotSpotTreeBase(ComparisonContext context, ComparisonFrame frame) {
        super(context, frame);
    }

    protected abstract HotSpotModel createNodeModel();

    /**
     * The row of the roots, whose children are the hot spots that are shown.
     */
    public HotSpotRow getRootRow() {
        NodePair root = getRootPair();
        // Builds a new row on every call. The filter applies only to the hot spots directly below
        // the root.
        return new HotSpotRow(root, root.getChildren().stream().filter(this::isShown).map(HotSpotRow::new).toList());
    }

    /**
     * By default every hot spot is shown.
     */
    protected boolean isShown(NodePair hotSpot) {
        return true;
    }
}
