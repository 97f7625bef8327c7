/*
 * Base for call graph view actions: hands the view and name to ViewAction, reports no description
 * and is always available.
 */
package com.zendeno.frontend.callgraph;

import com.welneria.framework.gui.views.ViewAction;

public abstract class CallGraphActionBase extends ViewAction {

    public CallGraphActionBase(CallGraphView graph, String name) {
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
