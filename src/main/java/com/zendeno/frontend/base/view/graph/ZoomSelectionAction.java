/*
 * Zooms the view to the combined bounds of the selected nodes through zoomToSelection. With no
 * node selected, the view stays as it is.
 */
package com.zendeno.frontend.base.view.graph;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;

import java.awt.event.ActionEvent;

/**
 * Zooms a graph view to the selected nodes.
 */
public class ZoomSelectionAction extends BaseAction {
    private final GraphView view;

    public ZoomSelectionAction(GraphView view) {
        this.view = view;
        putValue(NAME, Messages.get("zoom.selection.action"));
        Dialogs.loadIcon("zoom_selection.svg").applyTo(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.zoomToSelection();
    }
}
