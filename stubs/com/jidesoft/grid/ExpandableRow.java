/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.ExpandableRow (not in jide-oss): a row of a tree table with
 * child rows, shown while it is expanded.
 */
package com.jidesoft.grid;

import java.util.List;

public interface ExpandableRow extends Row {
    List<?> getChildren();

    int getChildrenCount();

    Row getChildAt(int index);

    int getChildIndex(Row child);

    void addChild(int index, Row child);

    void removeChild(Row child);

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
