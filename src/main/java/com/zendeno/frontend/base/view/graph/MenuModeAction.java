package com.zendeno.frontend.base.view.graph;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Messages;

import java.awt.event.ActionEvent;

/**
 * Picks a layout mode of a graph view: 1 top to bottom, 2 left to right, 3 bottom to top, 4 right
 * to left.
 */
public class MenuModeAction extends BaseAction {
    private final GraphView view;
    private final int mode;

    public MenuModeAction(GraphView view, int mode) {
        this.view = view;
        this.mode = mode;
        // The message key follows the mode number, e.g. layout.mode.2.action, so every mode needs
        // its own key.
        putValue(NAME, Messages.get("layout.mode." + mode + ".action"));
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.setLayoutMode(this);
    }
}
