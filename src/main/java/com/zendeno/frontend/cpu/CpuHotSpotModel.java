/*
 * Binds the generic hot spot model to CPU columns and gives back its tree typed as the CPU
 * HotSpotTree.
 */
package com.zendeno.frontend.cpu;

import com.zendeno.frontend.comparison.tree.base.hotspot.ColumnModel;
import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotModel;

/**
 * The view and rows of a CPU hot spot comparison.
 */
public class CpuHotSpotModel extends HotSpotModel {
    public CpuHotSpotModel(HotSpotTree tree) {
        super(tree);
    }

    public HotSpotTree getHotSpotTree() {
        // The cast holds because the constructor accepts only a HotSpotTree.
        return (HotSpotTree)getTree();
    }

    @Override
    protected ColumnModel createColumnModel() {
        return new CpuHotSpotColumnModel(this);
    }
}
