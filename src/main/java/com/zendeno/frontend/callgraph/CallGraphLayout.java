package com.zendeno.frontend.callgraph;

import a.j.LayeredLayout;
import a.j.bo;

import com.zendeno.frontend.base.view.graph.MenuModeAction;
import com.zendeno.frontend.base.view.graph.layout.GraphLayouter;

/**
 * Lays the call graph out in layers, callers before callees, in the direction of the layout mode:
 * 1 top to bottom, 2 left to right, 3 bottom to top, 4 right to left.
 */
public class CallGraphLayout implements GraphLayouter {
    private final CallGraphView view;

    public CallGraphLayout(CallGraphView view) {
        this.view = view;
    }

    /**
     * Lays the view's graph out again in the mode of the action.
     */
    public void setMode(MenuModeAction action) {
        // Only the mode number is passed on; the view lays itself out again in that mode.
        view.applyLayoutMode(action.getMode());
    }

    @Override
    public void layout(bo graph, int mode) {
        // Modes 1 to 4 become 0 to 3 here. For example, mode 2 (left to right) passes 1.
        new LayeredLayout(mode - 1).apply(graph);
    }
}
