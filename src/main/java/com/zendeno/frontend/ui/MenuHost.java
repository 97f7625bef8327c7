package com.zendeno.frontend.ui;

import javax.swing.Action;

/**
 * A view whose menu has a main action of its own.
 */
public interface MenuHost {
    /**
     * The view's menu actions, from which the menu's main action is taken.
     */
    MenuActions getMenuActions();

    interface MenuActions {
        Action getMainAction();
    }
}
