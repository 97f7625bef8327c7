package com.zendeno.frontend.views.common.tree.stats;

import com.zendeno.core.model.CallNode;

/**
 * Totals of a call tree: the time of its top-level nodes and their invocation count.
 */
public class TreeStats {
    private final long totalTime;
    private final long count;

    public TreeStats(CallNode root) {
        // Only the root's direct children are summed; neither the root's own values nor deeper
        // levels count.
        totalTime = root.getChildren().stream().mapToLong(CallNode::getTime).sum();
        count = root.getChildren().stream().mapToLong(CallNode::getCount).sum();
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getCount() {
        return count;
    }
}
