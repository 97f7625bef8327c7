package com.zendeno.frontend.filter.selector;

import com.welneria.framework.gui.selector.table.SelectorColumn;

/**
 * The columns of the filter selector: the filter's class or package prefix, or the group's name,
 * and the format of the filter.
 */
public enum FilterColumn implements SelectorColumn {
    /**
     * Rows compare column indexes with these ordinals, so the order of the constants matters.
     */
    NAME("Filter"),
    FORMAT("Type");

    private final String displayName;

    FilterColumn(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }
}
