/*
 * Swing action that, when triggered, clears the selected points in a FitGraph; it shows a
 * localized name and tooltip with the default icon.
 */
package com.zendeno.frontend.fit.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.views.cpu.ComplexityMessages;
import com.zendeno.frontend.views.complexity.fit.FitGraph;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ClearSelectionAction extends BaseAction {

    /**
     * Graph whose point selection is cleared; it is set once in the constructor and never
     * reassigned.
     */
    private FitGraph graph;

    public ClearSelectionAction(FitGraph graph) {
        this.graph = graph;
        setText(Messages.getString("clear.selection.action"));
        putValue(Action.SHORT_DESCRIPTION, ComplexityMessages.getString("clear.selection.in.graph.description"));
        putValue(Action.SMALL_ICON, Dialogs.DEFAULT_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Calls clearPointSelection, not clearSelection.
        graph.clearPointSelection();
    }
}
