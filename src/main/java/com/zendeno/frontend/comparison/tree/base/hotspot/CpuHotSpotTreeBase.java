package com.zendeno.frontend.comparison.tree.base.hotspot;

import com.zendeno.core.graph.GraphNode;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.tree.ComparisonContext;
import com.zendeno.frontend.comparison.tree.base.NodePair;

/**
 * A comparison of CPU hot spots, which shows only the hot spots that are significant.
 */
public abstract class CpuHotSpotTreeBase extends HotSpotTreeBase {
    protected CpuHotSpotTreeBase(ComparisonContext context, ComparisonFrame frame) {
        super(context, frame);
    }

    /**
     * Whether the hot spot, in the first and the second snapshot (null where it has none), is
     * significant enough to be shown.
     */
    protected abstract boolean isWithinThresholds(GraphNode first, GraphNode second);

    @Override
    protected boolean isShown(NodePair hotSpot) {
        // Only applied to the hot spots under the root, never to their callers. Either side may be
        // null when the hot spot exists in one snapshot only.
        return isWithinThresholds(hotSpot.getFirst(), hotSpot.getSecond());
    }
}
