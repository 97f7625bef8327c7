/*
 * Action that removes the selected points from a FitGraph. It takes its name, tooltip and toolbar
 * text from ComplexityMessages, uses its own icon, and has the Delete key as its accelerator.
 */
package com.zendeno.frontend.fit.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.ActionIcon;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.views.cpu.ComplexityMessages;
import com.zendeno.frontend.views.complexity.fit.FitGraph;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class RemoveSelectedPointsAction extends BaseAction {
    private static final ActionIcon ICON = Dialogs.loadIcon("remove_selected.svg");
    /**
     * A modifier mask of 0 means plain Delete with no Shift, Ctrl or Alt held.
     */
    private static final KeyStroke DELETE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    private FitGraph graph;

    public RemoveSelectedPointsAction(FitGraph graph) {
        this.graph = graph;
        setText(ComplexityMessages.getString("remove.selected.points.action"));
        putValue(Action.SHORT_DESCRIPTION, ComplexityMessages.getString("remove.selected.points.description"));
        ICON.applyTo(this);
        putValue(Action.ACCELERATOR_KEY, DELETE_KEY);
        setToolbarText(ComplexityMessages.getString("remove.selected.points.toolbar"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The removal itself is done by the graph; this action keeps no state beyond its graph
        // reference.
        graph.removeSelectedPoints();
    }
}
