/*
 * A menu with the given text that adds nothing to JMenu.
 */
package com.welneria.framework.gui;

import javax.swing.JMenu;

public class BaseMenu extends JMenu {
    public BaseMenu(String text) {
        super(text);
    }
}
