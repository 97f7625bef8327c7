package com.welneria.framework.gui;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The description of one or more option components, set below them in a smaller font and wrapped
 * at a fixed width. It is enabled while the first of them is.
 */
public class DescriptionLabel extends JLabel {
    private static final int WIDTH = 250;

    public DescriptionLabel(String description, JComponent[] components) {
        // The fixed CSS width makes the HTML label wrap; the description is inserted as HTML.
        super("<html><body style='width: " + WIDTH + "px'>" + description + "</body></html>");
        setFont(getFont().deriveFont(Font.PLAIN, getFont().getSize2D() - 1));
        setBorder(BorderFactory.createEmptyBorder(0, 22, 6, 0));
        // Only the first component is followed, so the array must hold at least one component.
        setEnabled(components[0].isEnabled());
        components[0].addPropertyChangeListener("enabled", event -> setEnabled(components[0].isEnabled()));
    }
}
