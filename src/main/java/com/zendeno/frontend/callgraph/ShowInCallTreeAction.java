package com.zendeno.frontend.callgraph;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.model.MethodInfo;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.calltree.CallTreeView;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

/**
 * Shows the calls of the method selected in the call graph in the call tree that the graph was
 * built from.
 */
public class ShowInCallTreeAction extends BaseAction {
    private final CallTreeView callTreeView;
    private final Supplier<MethodInfo> selectedMethod;

    public ShowInCallTreeAction(CallTreeView callTreeView, Supplier<MethodInfo> selectedMethod) {
        this.callTreeView = callTreeView;
        this.selectedMethod = selectedMethod;
        putValue(NAME, Messages.get("call.tree.action"));
        putValue(SHORT_DESCRIPTION, Messages.get("show.in.call.tree.description"));
        // Disabled until updateState reports a single selection.
        setEnabled(false);
    }

    /**
     * Enabled when exactly one node is selected.
     */
    public void updateState(boolean singleSelection) {
        setEnabled(singleSelection);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The method is read when the action runs, not when the selection changes.
        callTreeView.setPendingMethod(selectedMethod.get());
        callTreeView.onActivate();
        // The main window is brought in front of the graph window, so the call tree is visible.
        callTreeView.getController().getMainPanel().bringToFront();
    }
}
