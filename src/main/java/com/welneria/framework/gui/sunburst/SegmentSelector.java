package com.welneria.framework.gui.sunburst;

/**
 * Keeps the selected segment of a sunburst and hands each new selection to its subclass.
 */
public abstract class SegmentSelector<T extends AngularSegment> {
    private T selected;

    public T getSelected() {
        return selected;
    }

    @SuppressWarnings("unchecked")
    void select(SegmentTree.Node node) {
        // A null node clears the selection. The subclass is told in every case, even when the same
        // segment is chosen again.
        selected = node == null ? null : (T)node.segment;
        selectionChanged(selected);
    }

    protected abstract void selectionChanged(T segment);
}
