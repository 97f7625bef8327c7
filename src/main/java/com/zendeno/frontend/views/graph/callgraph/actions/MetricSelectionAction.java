package com.zendeno.frontend.views.graph.callgraph.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.callgraph.CallGraphView;

import java.awt.event.ActionEvent;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

/**
 * Picks the metric the call graph's nodes are coloured by: the total time when selected,
 * otherwise the self time.
 */
public class MetricSelectionAction extends BaseAction {
    private final CallGraphView view;
    /**
     * A toggle model, so the menu items built on it show and share one selected state.
     */
    private final ButtonModel buttonModel = new JToggleButton.ToggleButtonModel();

    public MetricSelectionAction(CallGraphView view) {
        this.view = view;
        putValue(NAME, Messages.get("color.by.total.time.action"));
        // Starts from the view's current mode, so the check mark matches what the graph shows.
        buttonModel.setSelected(view.getTotalMode());
    }

    /**
     * The selection state that the menu items of this action share.
     */
    public ButtonModel getButtonModel() {
        return buttonModel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.setTotalMode(buttonModel.isSelected());
        // Passes false where RedrawAction passes true for its full redraw.
        view.refreshGraph(false);
    }
}
