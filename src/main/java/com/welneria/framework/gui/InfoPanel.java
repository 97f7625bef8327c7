package com.welneria.framework.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A line of information above a view: a message, or a short account of the last result.
 */
public class InfoPanel extends JPanel {
    private final JLabel label = new JLabel();

    public InfoPanel() {
        super(new BorderLayout());
        add(label, BorderLayout.CENTER);
        // Hidden until showResult finds a message to show.
        setVisible(false);
    }

    public void setMessage(String message) {
        label.setText(message);
    }

    /**
     * After a result arrives, a message set before stays in view.
     */
    public void showResult(Object result) {
        // The result itself is not shown; the panel is visible only while the label has non-empty
        // text.
        setVisible(label.getText() != null && !label.getText().isEmpty());
    }
}
