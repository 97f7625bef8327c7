package com.welneria.framework.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that opens a menu of the actions of a group below itself.
 */
public class MenuButton extends JButton {

    public MenuButton(Icon icon, ActionGroup actions) {
        super(icon);
        addActionListener(event -> {
            JPopupMenu menu = new JPopupMenu();
            for (Action action : actions.getActions()) {
                menu.add(action);
            }
            menu.show(this, 0, getHeight());
        });
    }
}
