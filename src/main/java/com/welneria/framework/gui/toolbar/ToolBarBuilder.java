package com.welneria.framework.gui.toolbar;

import com.welneria.framework.gui.BaseAction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JToolBar;

/**
 * Collects the actions of a tool bar in a leading and a trailing group; the trailing group is
 * pushed to the right end.
 */
public class ToolBarBuilder {
    public static final int LEADING = ActionGroupBuilder.LEADING;
    public static final int TRAILING = ActionGroupBuilder.TRAILING;

    private final List<Entry> entries = new ArrayList<>();

    public void add(BaseAction action, int group) {
        entries.add(new Entry(group, action));
    }

    public JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        List<Entry> sorted = new ArrayList<>(entries);
        sorted.sort(Comparator.comparingInt(Entry::group));
        boolean trailing = false;
        for (Entry entry : sorted) {
            if (!trailing && entry.group == TRAILING) {
                toolBar.add(Box.createHorizontalGlue());
                trailing = true;
            }
            toolBar.add(entry.action.createButton(true));
        }
        return toolBar;
    }

    private record Entry(int group, BaseAction action) {
    }
}
