package com.zendeno.frontend.views;

import com.zendeno.core.comm.notifications.ComplexityInfo;

/**
 * A view that can show data of some complexity levels only.
 */
public interface ComplexityHost {
    /**
     * False if the view can't show data of this level.
     */
    boolean acceptsComplexity(ComplexityInfo.Level newComplexity);
}
