package com.welneria.framework.gui;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * A check box menu item for an action whose selection lives in a shared button model, which the
 * caller sets with setModel.
 */
public class ModelMenuItem extends JCheckBoxMenuItem {
    /**
     * A later setModel replaces the model made here, which shares the selection.
     */
    public ModelMenuItem(Action action) {
        super(action);
    }
}
