package com.zendeno.frontend.base.view.graph;

import com.welneria.framework.gui.BaseAction;

import java.awt.event.ActionEvent;
import java.util.LinkedHashSet;

/**
 * An action on the selected nodes of a graph view; the view performs it.
 */
public abstract class NodeAction extends BaseAction {
    private final GraphView parent;

    protected NodeAction(GraphView parent) {
        this.parent = parent;
        // Starts disabled, because nothing is selected when the view is built.
        setEnabled(false);
    }

    /**
     * Whether the view shows the whole graph after the action.
     */
    public boolean shouldFitView() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The action gets a copy of the selection in selection order, so later selection changes
        // do not affect it.
        parent.performNodeAction(parent.getSelectedNode(), new LinkedHashSet<>(parent.getSelectedNodes()), this);
    }
}
