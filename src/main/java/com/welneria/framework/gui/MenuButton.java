package com.welneria.framework.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A button that opens a menu of the actions of a group below itself.
 */
public class MenuButton extends JButton {
    private JMenu menu;
    private int popupGap;

    /**
     * A new popup is built on every click from whatever getActions returns at that moment.
     */
    public MenuButton(Icon icon, ActionGroup actions) {
        super(icon);
        addActionListener(event -> {
            JPopupMenu menu = new JPopupMenu();
            for (Action action : actions.getActions()) {
                menu.add(action);
            }
            // y = getHeight() puts the popup's top edge on the button's bottom edge, with no gap.
            menu.show(this, 0, getHeight());
        });
    }

    /**
     * A button that opens the items of the menu below itself, popupGap pixels under its bottom edge.
     */
    public MenuButton(JMenu menu, int popupGap) {
        super(menu.getText(), menu.getIcon());
        this.menu = menu;
        this.popupGap = popupGap;
        addActionListener(event -> menu.getPopupMenu().show(this, 0, getHeight() + popupGap));
    }

    /**
     * A tool bar form of this button: it is selected while the menu is open and follows the enabled
     * state of this button.
     */
    public JToggleButton createToggleButton(boolean showText) {
        JToggleButton button = new JToggleButton(showText ? getText() : null, getIcon());
        button.setEnabled(isEnabled());
        // Each call adds another listener on this button, so every toggle button made here keeps
        // following its enabled state.
        addPropertyChangeListener("enabled", event -> button.setEnabled(isEnabled()));
        JPopupMenu popupMenu = menu.getPopupMenu();
        button.addActionListener(event -> {
            // Only opening is handled here; the popup's own closing clears the selection again.
            if (button.isSelected()) {
                popupMenu.show(button, 0, button.getHeight() + popupGap);
            }
        });
        // WillBecomeInvisible fires whether an item was chosen or the popup was cancelled, so the
        // toggle button is deselected either way and the next click opens the menu again.
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                button.setSelected(false);
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent event) {
            }
        });
        return button;
    }
}
