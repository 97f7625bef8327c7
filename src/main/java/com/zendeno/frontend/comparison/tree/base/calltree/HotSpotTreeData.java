package com.zendeno.frontend.comparison.tree.base.calltree;

import com.zendeno.core.graph.GraphNode;
import com.zendeno.frontend.comparison.tree.base.TreeData;

/**
 * The hot spots that one snapshot gave, with the total time of its call tree in nanoseconds.
 */
public class HotSpotTreeData extends TreeData {
    /**
     * Given by the caller, not computed from the tree; returned unchanged.
     */
    private final long totalTime;

    public HotSpotTreeData(GraphNode tree, long totalTime) {
        super(tree);
        this.totalTime = totalTime;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
