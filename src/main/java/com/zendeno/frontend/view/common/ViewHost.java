package com.zendeno.frontend.view.common;

/**
 * What hosts a view: it gives the view its main panel.
 */
public interface ViewHost<P> {
    /**
     * The panel type P that BaseView.getMainPanel returns.
     */
    P getMainPanel();
}
