package com.zendeno.frontend.views.graph.callgraph.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.callgraph.CallGraphView;

import java.awt.event.ActionEvent;

/**
 * Colours and lays out the call graph again and shows all of it.
 */
public class RedrawAction extends BaseAction {
    private final CallGraphView view;

    public RedrawAction(CallGraphView view) {
        this.view = view;
        putValue(NAME, Messages.get("redraw.graph.action"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // true asks for the full redraw; MetricSelectionAction passes false after a change of
        // metric.
        view.refreshGraph(true);
    }
}
