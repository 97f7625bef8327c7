package com.zendeno.frontend.allocation;

import com.zendeno.frontend.comparison.tree.base.hotspot.ColumnModel;
import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotModel;

/**
 * The view and rows of an allocation hot spot comparison.
 */
public class AllocationHotSpotModel extends HotSpotModel {
    public AllocationHotSpotModel(AllocationHotSpotTree tree) {
        super(tree);
    }

    @Override
    protected ColumnModel createColumnModel() {
        // Each call returns a new column model tied to this hot spot model.
        return new AllocationColumnModel(this);
    }
}
