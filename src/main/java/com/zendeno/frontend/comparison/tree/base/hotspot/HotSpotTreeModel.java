package com.zendeno.frontend.comparison.tree.base.hotspot;

import com.zendeno.frontend.ui.view.tree.TreeTableModel;

/**
 * The rows of a hot spot comparison: the hot spots, and below each its callers.
 */
public interface HotSpotTreeModel extends TreeTableModel {
    /**
     * Narrows the return type, so callers get a HotSpotRow without casting.
     */
    @Override
    HotSpotRow getRoot();
}
