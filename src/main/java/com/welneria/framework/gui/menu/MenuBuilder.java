package com.welneria.framework.gui.menu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Collects the entries of a context menu in sections; the menu shows the sections in the order of
 * their numbers and the entries of a section in the order they were added.
 */
public class MenuBuilder {
    /**
     * Sections are ordered by number, so STANDARD entries come before CUSTOM_SECTION ones.
     */
    public static final int STANDARD = 0;
    public static final int CUSTOM_SECTION = 1;

    private final List<Entry> entries = new ArrayList<>();

    public void add(Action action, int section) {
        entries.add(new Entry(section, action, null));
    }

    public void add(JMenuItem item, int section) {
        entries.add(new Entry(section, null, item));
    }

    public void addSeparator(int section) {
        entries.add(new Entry(section, null, null));
    }

    /**
     * Fills a popup menu; separators at the start, at the end or after another separator are left
     * out.
     */
    public JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        List<Entry> sorted = new ArrayList<>(entries);
        // List.sort is stable, so entries keep the order they were added in within a section.
        sorted.sort((first, second) -> Integer.compare(first.section, second.section));
        boolean separatorPending = false;
        for (Entry entry : sorted) {
            if (entry.action == null && entry.item == null) {
                // Only counts once an item has been added; a run of separators collapses to one,
                // and one still pending at the end is dropped.
                separatorPending = menu.getComponentCount() > 0;
                continue;
            }
            if (separatorPending) {
                menu.addSeparator();
                separatorPending = false;
            }
            if (entry.action != null) {
                menu.add(entry.action);
            } else {
                menu.add(entry.item);
            }
        }
        return menu;
    }

    /**
     * Both action and item null marks a separator.
     */
    private record Entry(int section, Action action, JMenuItem item) {
    }
}
