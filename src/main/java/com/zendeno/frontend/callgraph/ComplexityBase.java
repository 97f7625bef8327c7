package com.zendeno.frontend.callgraph;

import com.welneria.framework.views.ViewAction;

/**
 * Base for view actions on a call graph component that have no description and are always
 * available.
 */
public abstract class ComplexityBase extends ViewAction {

    public ComplexityBase(CallGraphComponent graph, String name) {
        super(graph, name);
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }
}
