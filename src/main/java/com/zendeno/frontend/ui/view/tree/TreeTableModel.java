package com.zendeno.frontend.ui.view.tree;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree whose rows have columns after the tree column. Its trees are not edited: a changed tree
 * is shown by setting the model again.
 */
public interface TreeTableModel extends TreeModel {
    /**
     * The columns after the tree column.
     */
    int getColumnCount();

    String getColumnName(int column);

    /**
     * The text of a column of a row, null for none.
     */
    String getValueAt(Object node, int column);

    @Override
    default boolean isLeaf(Object node) {
        // Every leaf check asks the model for the child count.
        return getChildCount(node) == 0;
    }

    @Override
    default int getIndexOfChild(Object parent, Object child) {
        // Compares by identity, not equals; -1 when child is not a child of parent.
        for (int i = 0; i < getChildCount(parent); i++) {
            if (getChild(parent, i) == child) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Edits are ignored, since the trees are not edited.
     */
    @Override
    default void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * Listeners are not kept, so a JTree is never told of changes; reload sets the model again
     * instead.
     */
    @Override
    default void addTreeModelListener(TreeModelListener listener) {
    }

    @Override
    default void removeTreeModelListener(TreeModelListener listener) {
    }
}
