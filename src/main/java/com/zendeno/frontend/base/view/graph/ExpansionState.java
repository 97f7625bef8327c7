package com.zendeno.frontend.base.view.graph;

/**
 * How far the callees of a drawn node are shown: not at all, only those above the threshold, or
 * all of them.
 */
public enum ExpansionState {
    /**
     * A new NodeRealizer starts in this state.
     */
    UNEXPANDED,
    PARTIAL,
    FULL
}
