/*
 * Bar model that splits the bar for one target object by the share of its retained size that is
 * its shallow size. With no target it has no children and a total of zero.
 */
package com.zendeno.frontend.dominator.legend;

import com.zendeno.core.heap.ObjectNode;
import com.zendeno.frontend.ui.table.bars.legend.LegendSource;
import com.zendeno.frontend.views.heapwalker.pages.trees.BarModel;

public class ShareBarModel extends BarModel implements LegendSource {
    private ObjectNode target;

    public void setTarget(ObjectNode objectNode) {
        target = objectNode;
    }

    @Override
    public int getChildCount() {
        return target == null ? 0 : super.getChildCount();
    }

    @Override
    protected long getTotalSize() {
        return target != null ? target.getRetainedSize() : 0;
    }

    @Override
    protected int getShare(int n) {
        if (target == null) {
            return 0;
        }
        long retainedSize = target.getRetainedSize();
        if (retainedSize > 0) {
            // Example: n = 100, shallow size 256 and retained size 1024 give round(100 * 256 /
            // 1024) = 25. A retained size of zero returns 0 instead of dividing.
            return Math.round(1.0f * n * target.getShallowSize()/retainedSize);
        } else {
            return 0;
        }
    }
}
