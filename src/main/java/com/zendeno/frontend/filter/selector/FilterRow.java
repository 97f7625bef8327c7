/*
 * A filter selector row over one filter config: the name column shows and edits the filter's name,
 * and every other column shows its format's display name. Edits are written straight into the
 * config.
 */
package com.zendeno.frontend.filter.selector;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.EditorContext;
import com.zendeno.config.filter.FilterConfig;

/**
 * A row of the filter selector over one filter; only the name can be edited.
 */
public class FilterRow extends DefaultExpandableRow {
    /**
     * The config itself, changed in place by setValueAt.
     */
    private final FilterConfig filter;

    /**
     * The selector is not kept by this row.
     */
    public FilterRow(FilterConfig filter, FilterSelector selector) {
        this.filter = filter;
    }

    public FilterConfig getFilter() {
        return filter;
    }

    @Override
    public Object getValueAt(int column) {
        return column == FilterColumn.NAME.ordinal() ? filter.getName() : filter.getFormat().getDisplayName();
    }

    @Override
    public void setValueAt(Object value, int column) {
        // Only the name column can be edited, so every value arriving here is a new name, already
        // trimmed by FilterNameEditor.
        filter.setName((String)value);
    }

    @Override
    public boolean isCellEditable(int column) {
        return column == FilterColumn.NAME.ordinal();
    }

    @Override
    public EditorContext getEditorContextAt(int column) {
        return column == FilterColumn.NAME.ordinal() ? FilterNameEditor.CONTEXT : null;
    }
}
