/*
 * Prints the throwable's stack trace and shows its message in an error alert on the active frame.
 */
package com.welneria.framework.gui;

import com.welneria.framework.FrameworkApplication;

import javax.swing.JOptionPane;

/**
 * Tells the user of an unexpected error.
 */
public class ErrorReporter {
    public static void report(Throwable t) {
        t.printStackTrace();
        // String.valueOf turns a null message into the text "null".
        FrameworkApplication.getInstance().showMessage(OwnerFrame.getActiveFrame(), MessageBundle.get("error.alert"),
                String.valueOf(t.getMessage()), JOptionPane.ERROR_MESSAGE);
    }
}
