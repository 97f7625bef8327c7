/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.DefaultExpandableRow (not in jide-oss): an expandable row
 * that keeps its children in a list and is their parent; a row added to it leaves its former parent.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultExpandableRow extends AbstractRow implements ExpandableRow {
    private final List<Row> children = new ArrayList<>();
    private boolean expanded;

    @Override
    public List<?> getChildren() {
        return new ArrayList<>(children);
    }

    @Override
    public int getChildrenCount() {
        return children.size();
    }

    @Override
    public Row getChildAt(int index) {
        return children.get(index);
    }

    @Override
    public int getChildIndex(Row child) {
        return children.indexOf(child);
    }

    @Override
    public void addChild(int index, Row child) {
        if (child.getParent() instanceof ExpandableRow parent) {
            parent.removeChild(child);
        }
        children.add(index, child);
        child.setParent(this);
    }

    @Override
    public void removeChild(Row child) {
        children.remove(child);
        child.setParent(null);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
