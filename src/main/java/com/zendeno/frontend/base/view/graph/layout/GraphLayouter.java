package com.zendeno.frontend.base.view.graph.layout;

import a.j.bo;

/**
 * Places the nodes of a graph; set on a graph view with setGraphLayout.
 */
public interface GraphLayouter {
    /**
     * @param mode the layout mode of the view, as in MenuModeAction
     */
    void layout(bo graph, int mode);
}
