package com.zendeno.frontend.complexity;

import com.welneria.framework.gui.menu.MenuBuilder;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * The context menu of the complexity chart, with the entries that the view builds.
 */
public class ComplexityPopupMenu extends JPopupMenu {
    private final ComplexityView view;

    public ComplexityPopupMenu(ComplexityView view) {
        this.view = view;
        updateItems();
    }

    public void updateItems() {
        // Rebuilt from scratch each time, so the entries follow the view's current state. Adding
        // each item moves it out of the menu the builder made.
        removeAll();
        MenuBuilder menuBuilder = new MenuBuilder();
        view.buildMenu(menuBuilder);
        for (Component item : menuBuilder.createPopupMenu().getComponents()) {
            add(item);
        }
    }
}
