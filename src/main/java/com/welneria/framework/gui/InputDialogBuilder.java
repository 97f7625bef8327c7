package com.welneria.framework.gui;

import java.awt.Window;
import java.util.function.BiPredicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Asks the user for one line of text.
 */
public class InputDialogBuilder {
    private final Window owner;
    private String title;
    private String initialValue = "";
    private String label;
    private String footer;
    /**
     * The default accepts any text.
     */
    private BiPredicate<String, Window> validator = (text, dialog) -> true;

    public InputDialogBuilder(Window owner) {
        this.owner = owner;
    }

    public InputDialogBuilder title(String title) {
        this.title = title;
        return this;
    }

    public InputDialogBuilder initialValue(String initialValue) {
        this.initialValue = initialValue;
        return this;
    }

    public InputDialogBuilder label(String label) {
        this.label = label;
        return this;
    }

    /**
     * A text below the field.
     */
    public InputDialogBuilder footer(String footer) {
        this.footer = footer;
        return this;
    }

    /**
     * The validator gets the text and the dialog; while it returns false, the dialog stays open.
     */
    public InputDialogBuilder validator(BiPredicate<String, Window> validator) {
        this.validator = validator;
        return this;
    }

    /**
     * Shows the dialog; the text entered, or null if the user cancels.
     */
    public String show() {
        JTextField field = new JTextField(initialValue, 40);
        JOptionPane pane = new JOptionPane(new Object[] {label, field, footer}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        // One dialog is reused across retries, so the entered text stays after a failed
        // validation.
        JDialog dialog = pane.createDialog(owner, title);
        try {
            while (true) {
                // Reset before each show, so a value left from the previous round is not read
                // again.
                pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                field.requestFocusInWindow();
                dialog.setVisible(true);
                // Cancel, Escape and the close box all leave a value other than OK, which gives
                // null.
                if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
                    return null;
                }
                // The validator gets the dialog so it can show its own message over it; when it
                // returns false, the loop shows the dialog again.
                if (validator.test(field.getText(), dialog)) {
                    return field.getText();
                }
            }
        } finally {
            // Disposed on every exit, including when the validator throws.
            dialog.dispose();
        }
    }
}
