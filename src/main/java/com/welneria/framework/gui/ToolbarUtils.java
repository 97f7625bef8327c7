package com.welneria.framework.gui;

import javax.swing.AbstractButton;

/**
 * Prepares buttons for a tool bar.
 */
public class ToolbarUtils {

    /**
     * Keeps the button from taking the focus away from the view.
     */
    public static AbstractButton prepare(AbstractButton button) {
        button.setFocusable(false);
        // Returns the same button so the call can be nested where the button is added.
        return button;
    }
}
