package com.zendeno.frontend.comparison.tree.base.hotspot;

import com.zendeno.frontend.comparison.tree.base.ValueChange;

/**
 * Gives the changes of the rows of a hot spot comparison.
 */
public interface NodeDelegate {
    /**
     * HotSpotModel implements this, counting a node missing from one snapshot as zero.
     */
    ValueChange getValueChange(HotSpotRow row);

    ValueChange getCountChange(HotSpotRow row);
}
