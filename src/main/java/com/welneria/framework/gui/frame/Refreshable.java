package com.welneria.framework.gui.frame;

/**
 * The content of a frame that shows the application's state anew when it changes.
 */
public interface Refreshable {
    /**
     * Takes no arguments, so the content reads the current state itself.
     */
    void refresh();
}
