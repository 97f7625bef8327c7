package com.zendeno.frontend.base.view;

import javax.swing.Action;

/**
 * The actions that a view frontend offers the menus of its views.
 */
public class ActionSupport {
    private final Action primaryAction;

    /**
     * Held as given, so enabling or disabling the action shows wherever it is used.
     */
    public ActionSupport(Action primaryAction) {
        this.primaryAction = primaryAction;
    }

    /**
     * The frontend's main action on the view's selection.
     */
    public Action getPrimaryAction() {
        return primaryAction;
    }
}
