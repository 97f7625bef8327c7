/*
 * Keeps a list of changes and a position that splits it: changes before the position are applied,
 * changes from it on are undone. Back undoes the change just before the position and moves it
 * down; forward redoes the change at the position and moves it up. After back, forward, add and
 * clear, updateActions enables back only when something lies before the position and forward only
 * when something lies after it, which keeps both actions inside the list.
 */
package com.zendeno.frontend.base.view.graph;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * The changes made to a graph view; back undoes the last one, forward redoes the last undone one.
 * A new change drops the undone ones.
 */
public class GraphHistory {
    private final List<GraphChanges> changes = new ArrayList<>();
    /**
     * Number of applied changes, from 0 to changes.size().
     */
    private int position;

    private final BaseAction backAction = new BaseAction() {
        {
            putValue(NAME, Messages.get("graph.back.action"));
            putValue(SHORT_DESCRIPTION, Messages.get("graph.back.description"));
            Dialogs.loadIcon("back.svg").applyTo(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            changes.get(--position).undo();
            updateActions();
        }
    };

    private final BaseAction forwardAction = new BaseAction() {
        {
            putValue(NAME, Messages.get("graph.forward.action"));
            putValue(SHORT_DESCRIPTION, Messages.get("graph.forward.description"));
            Dialogs.loadIcon("forward.svg").applyTo(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            changes.get(position++).redo();
            updateActions();
        }
    };

    GraphHistory() {
        updateActions();
    }

    public BaseAction getBackAction() {
        return backAction;
    }

    public BaseAction getForwardAction() {
        return forwardAction;
    }

    void add(GraphChanges change) {
        // Drops the undone changes. With three changes and position 1, changes two and three go,
        // the new change becomes the second entry, and position becomes 2.
        changes.subList(position, changes.size()).clear();
        changes.add(change);
        position++;
        updateActions();
    }

    void clear() {
        changes.clear();
        position = 0;
        updateActions();
    }

    private void updateActions() {
        backAction.setEnabled(position > 0);
        forwardAction.setEnabled(position < changes.size());
    }
}
