package com.zendeno.frontend.base.view.graph.layout;

import com.zendeno.frontend.base.view.graph.MenuModeAction;

/**
 * Is told when the user picks another layout mode.
 */
public interface LayoutModeListener {
    /**
     * Receives the menu action the user chose; its mode tells which layout to apply.
     */
    void setLayoutMode(MenuModeAction action);
}
