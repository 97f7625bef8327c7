package com.welneria.framework.gui.views;

/**
 * A view that a ViewManager shows and tells when it becomes the visible one.
 */
public interface ViewListener {
    void onActivate();
}
