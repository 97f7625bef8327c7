package com.zendeno.frontend;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.ActionIcon;

import java.awt.Component;

/**
 * Icons and message dialogs of the profiler's windows.
 */
public class Dialogs {
    /**
     * Loaded once when the class initializes. loadIcon makes a new icon on every call.
     */
    public static final ActionIcon DEFAULT_ICON = loadIcon("default.svg");

    public static ActionIcon loadIcon(String name) {
        return new ActionIcon(name);
    }

    /**
     * Shows a message; type is a JOptionPane message type.
     */
    public static void showDialog(Component parent, String title, String message, int type) {
        // Goes through the installed application, so it works only after
        // FrameworkApplication.install.
        FrameworkApplication.getInstance().showMessage(parent, title, message, type);
    }

    /**
     * Asks a question with two answers; the answer chosen, no when the question is closed.
     */
    public static <T> T showConfirm(Component parent, String title, String message, T yes, T no, int type) {
        return FrameworkApplication.getInstance().selectOption(parent, title, message, yes, no, type);
    }
}
