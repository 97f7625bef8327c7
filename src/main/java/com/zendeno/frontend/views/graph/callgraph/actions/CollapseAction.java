/*
 * Configures the shared expansion action with the flags true, false, the reverse of ExpandAction,
 * and gives it the caller texts and the expand_callers icon.
 */
package com.zendeno.frontend.views.graph.callgraph.actions;

import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.base.view.graph.ExpansionAction;
import com.zendeno.frontend.callgraph.CallGraphView;

/**
 * Adds the callers of the selected nodes to the call graph.
 */
public class CollapseAction extends ExpansionAction {
    public CollapseAction(CallGraphView view) {
        super(view, true, false);
        putValue(NAME, Messages.get("expand.callers.action"));
        putValue(SHORT_DESCRIPTION, Messages.get("expand.callers.description"));
        Dialogs.loadIcon("expand_callers.svg").applyTo(this);
    }
}
