package com.welneria.framework;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Services that every application of the framework offers: its name, messages and questions to the user.
 */
public abstract class CommonApplicationServices {

    /**
     * Null until a subclass sets it, and again after clearInstance.
     */
    private static CommonApplicationServices instance;

    protected static void setInstance(CommonApplicationServices services) {
        instance = services;
    }

    public static void clearInstance() {
        instance = null;
    }

    public abstract String getApplicationName();

    public abstract boolean isFrameworkWindow(Window window);

    public abstract void beforeAlertOn(Window owner);

    public abstract boolean confirmOverwrite(Window window, File f);

    /**
     * Shows a message; type is 0 for an error, 1 for information and 2 for a warning. Without a
     * message, the title is the text.
     */
    public void showMessage(Component parent, String title, String message, int type) {
        // A null parent gives a null owner window.
        beforeAlertOn(windowOf(parent));
        // Without a message, the title becomes the text and the application name becomes the
        // title.
        JOptionPane.showMessageDialog(parent, message != null ? message : title, message != null ? title : getApplicationName(), type);
    }

    /**
     * Asks a question with two answers and returns the one chosen, or no if the question is closed.
     * Without a message, the title is the question.
     */
    public <T> T selectOption(Component parent, String title, String message, T yes, T no, int type) {
        beforeAlertOn(windowOf(parent));
        int option = JOptionPane.showOptionDialog(parent, message != null ? message : title,
                message != null ? title : getApplicationName(), JOptionPane.YES_NO_OPTION, type, null, new Object[] {yes, no}, yes);
        // Yes is index 0. Choosing no (1) or closing the dialog (-1) both give no.
        return option == 0 ? yes : no;
    }

    private static Window windowOf(Component component) {
        // A Window is its own window; any other component uses its window ancestor, null if it has
        // none.
        return component == null || component instanceof Window ? (Window)component : SwingUtilities.getWindowAncestor(component);
    }
}
