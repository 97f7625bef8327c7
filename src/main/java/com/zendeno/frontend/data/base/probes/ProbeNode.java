package com.zendeno.frontend.data.base.probes;

import com.zendeno.core.model.MethodInfo;

/**
 * A tree node that stands for a method whose source can be shown.
 */
public interface ProbeNode {
    /**
     * The method whose source is shown for this node.
     */
    MethodInfo getSource();
}
