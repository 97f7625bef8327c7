package com.zendeno.frontend.ui;

import java.awt.Window;

import javax.swing.Icon;

/**
 * A view of the program in a window: the main window or a view window opened from it.
 */
public interface ViewComponent {
    /** The main view that opened this one, or null for the main view itself. */
    ViewComponent getMainView();

    boolean hasViewSelector();

    /**
     * Window classes already provide getName.
     */
    String getName();

    Icon getIcon();

    /**
     * For a floating view, this is not the window of its main view.
     */
    Window getViewWindow();

    void toggleFocus();

    void nextView();

    void previousView();
}
