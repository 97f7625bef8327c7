package com.welneria.framework.gui;

import com.welneria.framework.state.State;

import javax.swing.JCheckBoxMenuItem;

/**
 * Keeps the tool bar state of the application; a menu item toggles it.
 */
public abstract class StateHandler {

    protected abstract void setState(State state);

    protected abstract State getState();

    /**
     * A check box item that is selected while the tool bars show the texts of their buttons.
     */
    public JCheckBoxMenuItem createMenuItem(String text) {
        // The check mark shows the state at creation only; later changes made elsewhere do not
        // update it.
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(text, getState() == State.ICONS_AND_TEXT);
        // Unchecking always sets ICONS, whatever other state was current.
        item.addActionListener(event -> setState(item.isSelected() ? State.ICONS_AND_TEXT : State.ICONS));
        return item;
    }
}
