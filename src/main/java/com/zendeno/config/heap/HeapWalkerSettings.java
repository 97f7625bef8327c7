/*
 * Holds fixed heap walker display settings: size information shown and percentages based on the
 * object set, with getters only.
 */
package com.zendeno.config.heap;

import com.zendeno.config.heap.options.PercentageBase;

/**
 * How the heap walker shows sizes.
 */
public class HeapWalkerSettings {
    /**
     * Final and set here, so these values cannot change at run time.
     */
    private final boolean sizeInfoShown = true;
    private final PercentageBase percentageBase = PercentageBase.OBJECT_SET;

    public boolean isSizeInfoShown() {
        return sizeInfoShown;
    }

    public PercentageBase getPercentageBase() {
        return percentageBase;
    }

}
