package com.welneria.framework.gui;

import java.awt.Window;

/**
 * Keeps a dialog to one open instance.
 */
public class DialogTracker {

    /**
     * Brings a showing window of the class to the front.
     * @return true if there was one
     */
    public static boolean activateIfOpen(Class<? extends Window> windowClass) {
        for (Window window : Window.getWindows()) {
            // Hidden windows of the class are skipped; only the first showing one is brought to
            // the front.
            if (windowClass.isInstance(window) && window.isShowing()) {
                window.toFront();
                return true;
            }
        }
        return false;
    }
}
