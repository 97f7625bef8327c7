package com.zendeno.frontend.ui.view;

/**
 * The window that holds views.
 */
public interface ViewContainer<F> {
    /**
     * The frame type F that the container's views return from getFrame.
     */
    F getFrame();
}
