package com.welneria.framework.gui;

import java.awt.Container;

import javax.swing.JLabel;

/**
 * Layout helpers for labels.
 */
public class GuiHelper {

    /**
     * Adds the label to the container; the help text shows as its tool tip.
     */
    public static void addWithHelp(JLabel label, Container container, String help) {
        // The help is shown only as a tool tip, and the label goes at the end of the container.
        label.setToolTipText(help);
        container.add(label);
    }
}
