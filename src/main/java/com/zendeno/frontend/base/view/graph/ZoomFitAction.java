/*
 * Fits the whole graph into the view through the view's zoomToFit, which refits the component and
 * repaints it.
 */
package com.zendeno.frontend.base.view.graph;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;

import java.awt.event.ActionEvent;

/**
 * Zooms a graph view so that the whole graph fits.
 */
public class ZoomFitAction extends BaseAction {
    private final GraphView view;

    public ZoomFitAction(GraphView view) {
        this.view = view;
        putValue(NAME, Messages.get("zoom.fit.action"));
        Dialogs.loadIcon("zoom_fit.svg").applyTo(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.zoomToFit();
    }
}
