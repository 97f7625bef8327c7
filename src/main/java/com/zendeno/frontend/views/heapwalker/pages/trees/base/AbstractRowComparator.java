package com.zendeno.frontend.views.heapwalker.pages.trees.base;

import com.zendeno.core.heap.ObjectNode;

import java.util.Comparator;

/**
 * Orders the rows of an object tree by one of its columns: 0 by retained size and 1 by name; the
 * other columns are the subclass's to order.
 */
public abstract class AbstractRowComparator implements Comparator<ObjectNode> {
    /**
     * Starts at 0, so rows are ordered by retained size until setColumn is called.
     */
    private int column;

    protected AbstractRowComparator(ObjectTreeView view) {
    }

    public void setColumn(int column) {
        this.column = column;
    }

    @Override
    public int compare(ObjectNode objectNode, ObjectNode objectNode1) {
        return compareColumn(objectNode, objectNode1, column);
    }

    protected int compareColumn(ObjectNode objectNode, ObjectNode objectNode1, int column) {
        return switch (column) {
            // Operands are swapped so larger retained sizes come first, e.g. 500 before 200.
            case 0 -> Long.compare(objectNode1.getRetainedSize(), objectNode.getRetainedSize());
            case 1 -> objectNode.getDisplayName(false).compareTo(objectNode1.getDisplayName(false));
            // Any other column compares equal unless a subclass overrides this method.
            default -> 0;
        };
    }
}
