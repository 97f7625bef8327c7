/*
 * Multiplies the view's zoom by a fixed factor each time it runs. The factor also picks the name
 * and the icon: "zoom.in" for factors above 1, otherwise "zoom.out", so a factor of exactly 1
 * counts as out.
 */
package com.zendeno.frontend.base.view.graph;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;

import java.awt.event.ActionEvent;

/**
 * Zooms a graph view in (factor above 1) or out (factor below 1).
 */
public class ZoomAction extends BaseAction {
    private final GraphView view;
    private final double factor;

    public ZoomAction(GraphView view, double factor) {
        this.view = view;
        this.factor = factor;
        String name = factor > 1 ? "zoom.in" : "zoom.out";
        putValue(NAME, Messages.get(name + ".action"));
        Dialogs.loadIcon(name.replace('.', '_') + ".svg").applyTo(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.zoom(factor);
    }
}
