/*
 * Configures the shared expansion action with the flags false, true, the reverse of
 * CollapseAction, and gives it the callee texts and the expand_callees icon.
 */
package com.zendeno.frontend.views.graph.callgraph.actions;

import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.base.view.graph.ExpansionAction;
import com.zendeno.frontend.callgraph.CallGraphView;

/**
 * Adds the callees of the selected nodes to the call graph.
 */
public class ExpandAction extends ExpansionAction {
    public ExpandAction(CallGraphView view) {
        super(view, false, true);
        putValue(NAME, Messages.get("expand.callees.action"));
        putValue(SHORT_DESCRIPTION, Messages.get("expand.callees.description"));
        Dialogs.loadIcon("expand_callees.svg").applyTo(this);
    }
}
