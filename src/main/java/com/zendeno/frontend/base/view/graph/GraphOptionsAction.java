/*
 * Shows a dialog with one check box, preset from the view's edge-label setting. On OK it stores
 * the box's state in the view and has the view build the graph again. Cancel or closing the dialog
 * leaves the view unchanged.
 */
package com.zendeno.frontend.base.view.graph;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Edits the drawing options of a graph view and draws the graph again with them.
 */
public class GraphOptionsAction extends BaseAction {
    private final GraphView view;

    public GraphOptionsAction(GraphView view) {
        this.view = view;
        putValue(NAME, Messages.get("graph.options.action"));
        putValue(SHORT_DESCRIPTION, Messages.get("graph.options.description"));
        Dialogs.loadIcon("settings.svg").applyTo(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JCheckBox edgeLabels = new JCheckBox(Messages.get("graph.options.edge.labels"), view.isShowEdgeLabels());
        if (JOptionPane.showConfirmDialog(view, edgeLabels, Messages.get("graph.options.action"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            view.setShowEdgeLabels(edgeLabels.isSelected());
            // Setting the flag alone changes nothing on screen, because runLayout reads the flag
            // only when it sets the edge labels.
            view.triggerRedraw();
        }
    }
}
