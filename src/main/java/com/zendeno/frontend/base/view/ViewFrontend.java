package com.zendeno.frontend.base.view;

import java.awt.Component;

/**
 * The part of a session window that a view belongs to.
 */
public interface ViewFrontend {
    /**
     * The component that holds this frontend's views in the window.
     */
    Component getMainPanel();
}
