package com.zendeno.frontend.comparison.tree.base.hotspot;

/**
 * A view of the rows of a hot spot comparison.
 */
public interface NodeView {
    /**
     * The tree whose rows are shown. ColumnModel asks it whether the data is event based.
     */
    HotSpotTreeBase getTree();
}
