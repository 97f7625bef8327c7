/*
 * Action that resets a FitGraph's series by calling resetSeries; it shows a localized name and
 * tooltip with the default icon.
 */
package com.zendeno.frontend.fit.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.views.cpu.ComplexityMessages;
import com.zendeno.frontend.views.complexity.fit.FitGraph;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class RestoreOriginalDataAction extends BaseAction {

    /**
     * Graph that is reset; it is set once in the constructor.
     */
    private FitGraph graph;

    public RestoreOriginalDataAction(FitGraph graph) {
        this.graph = graph;
        setText(ComplexityMessages.getString("restore.original.data.action"));
        putValue(Action.SHORT_DESCRIPTION, ComplexityMessages.getString("restore.original.data.description"));
        putValue(Action.SMALL_ICON, Dialogs.DEFAULT_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        graph.resetSeries();
    }
}
