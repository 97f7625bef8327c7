package com.welneria.framework.gui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help texts shown as the tool tip of an icon beside a component.
 */
public class HelpIcons {
    private HelpIcons() {
    }

    /**
     * Adds the component to the panel with the layout constraints, and a help icon after it.
     */
    public static void attachHelp(JComponent component, String constraints, JPanel panel, String help) {
        // split 2 puts the component and the icon in one cell; constraints is joined to it with a
        // comma.
        panel.add(component, constraints + ", split 2");
        JLabel icon = new JLabel(Icons.HELP);
        icon.setToolTipText(help);
        panel.add(icon);
    }
}
