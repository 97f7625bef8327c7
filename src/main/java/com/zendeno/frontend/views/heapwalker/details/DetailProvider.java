package com.zendeno.frontend.views.heapwalker.details;

import com.zendeno.frontend.dominator.legend.GroupBy;

/**
 * The grouping that a heap walker's trees show, as its options panel sets it.
 */
public class DetailProvider {
    private GroupBy grouping;

    public DetailProvider(GroupBy grouping) {
        this.grouping = grouping;
    }

    public GroupBy getGrouping() {
        return grouping;
    }

    /**
     * Changes what the trees group by; callers see the new grouping on their next getGrouping.
     */
    public void setGrouping(GroupBy grouping) {
        this.grouping = grouping;
    }
}
