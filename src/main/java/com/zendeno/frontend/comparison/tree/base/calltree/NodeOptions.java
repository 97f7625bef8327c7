package com.zendeno.frontend.comparison.tree.base.calltree;

/**
 * What the nodes of a comparison view share: the view.
 */
public class NodeOptions {
    /**
     * Set once. The same instance is passed from each node to its children.
     */
    private final CallTreeView view;

    public NodeOptions(CallTreeView view) {
        this.view = view;
    }

    public CallTreeView getView() {
        return view;
    }
}
