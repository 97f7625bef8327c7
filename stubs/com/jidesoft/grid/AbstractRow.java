/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.AbstractRow (not in jide-oss): the base of rows, which keeps
 * the parent row.
 */
package com.jidesoft.grid;

public abstract class AbstractRow implements Row {
    private Row parent;

    @Override
    public Row getParent() {
        return parent;
    }

    @Override
    public void setParent(Row parent) {
        this.parent = parent;
    }
}
