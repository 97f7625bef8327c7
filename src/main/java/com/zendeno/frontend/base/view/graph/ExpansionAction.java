package com.zendeno.frontend.base.view.graph;

/**
 * A node action that shows the callers or the callees of the selected nodes, or both.
 */
public abstract class ExpansionAction extends NodeAction {
    /**
     * Both flags may be set, to expand in both directions at once; they are read only through the
     * getters below.
     */
    private final boolean expandCallers;
    private final boolean expandCallees;

    protected ExpansionAction(GraphView parent, boolean expandCallers, boolean expandCallees) {
        super(parent);
        this.expandCallers = expandCallers;
        this.expandCallees = expandCallees;
    }

    public boolean isExpandCallers() {
        return expandCallers;
    }

    public boolean isExpandCallees() {
        return expandCallees;
    }
}
