package com.zendeno.frontend.comparison.tree.base.calltree;

import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.tree.ComparisonContext;

/**
 * A comparison of CPU call trees.
 */
public abstract class CpuCallTreeBase extends CallTreeBase {
    /**
     * Only passes the context and frame on. Subclasses say through isTimeBased how to read the
     * values.
     */
    protected CpuCallTreeBase(ComparisonContext context, ComparisonFrame frame) {
        super(context, frame);
    }

    /**
     * Whether the values are times.
     */
    protected abstract boolean isTimeBased();
}
