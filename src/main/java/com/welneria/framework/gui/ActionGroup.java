package com.welneria.framework.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Actions that are shown together, in the order they were added.
 */
public class ActionGroup {
    /**
     * Items stay in insertion order, and duplicates are kept.
     */
    private final List<Action> actions = new ArrayList<>();

    public void add(Action action) {
        actions.add(action);
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the group.
     */
    public List<Action> getActions() {
        return actions;
    }
}
