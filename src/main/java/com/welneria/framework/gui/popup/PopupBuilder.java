package com.welneria.framework.gui.popup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Collects the actions of a context menu in named groups; the menu shows the groups in the order
 * they were first used, each in the order its actions were added.
 */
public class PopupBuilder {
    /**
     * Name of the group used when a caller has no group of its own.
     */
    public static final String DEFAULT_GROUP = "default";
    private final Map<String, List<Action>> groups = new LinkedHashMap<>();

    public void addAction(Action action, String group) {
        groups.computeIfAbsent(group, g -> new ArrayList<>()).add(action);
    }

    /**
     * Ends the actions added to the group so far with a separator.
     */
    public void addSeparator(String group) {
        // A null entry stands for the separator; build turns each null into one.
        groups.computeIfAbsent(group, g -> new ArrayList<>()).add(null);
    }

    public JPopupMenu build() {
        JPopupMenu menu = new JPopupMenu();
        for (List<Action> actions : groups.values()) {
            for (Action action : actions) {
                // Groups follow each other with nothing between them, so a separator shows only
                // where addSeparator put one.
                if (action == null) {
                    menu.addSeparator();
                } else {
                    menu.add(action);
                }
            }
        }
        return menu;
    }
}
