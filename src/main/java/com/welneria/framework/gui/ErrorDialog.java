/*
 * Shows a message label over a read-only details area and an OK button that disposes the dialog.
 * Callers set the message and details before showing it, since the size and position are worked
 * out only when it becomes visible.
 */
package com.welneria.framework.gui;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
 * An error message with long details, such as a stack trace, in a scrollable text area.
 */
public class ErrorDialog extends FrameworkDialog {
    private final JLabel messageLabel = new JLabel();
    private final JTextArea detailsArea = new JTextArea(15, 70);

    public ErrorDialog(Window owner) {
        super(owner);
        detailsArea.setEditable(false);
        JButton okButton = new JButton(MessageBundle.get("ok.action"));
        okButton.addActionListener(event -> dispose());
        JPanel content = new JPanel(new MigLayout("wrap 1", "[grow, fill]", "[][grow, fill][]"));
        content.add(messageLabel);
        content.add(new JScrollPane(detailsArea));
        content.add(okButton, "growx 0, right");
        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setDetails(String details) {
        detailsArea.setText(details);
        // Moving the caret to the start makes the scroll pane show the top of long details, not
        // their end.
        detailsArea.setCaretPosition(0);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Packing here fits the dialog to whatever message and details were set last.
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }
}
