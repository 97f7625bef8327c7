package com.zendeno.frontend.filter.selector;

import com.jidesoft.grid.EditorContext;
import com.zendeno.config.filter.FilterConfig;
import com.zendeno.config.filter.FilterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the filter selector over a group; its children are the rows of the group's filters.
 */
public class FilterGroupRow extends FilterRow {

    public FilterGroupRow(FilterGroup group, FilterSelector selector) {
        super(group, selector);
        for (FilterConfig filter : group.getFilters()) {
            // Appending at the end keeps the child rows in the order of the group's filters.
            addChild(getChildrenCount(), new FilterRow(filter, selector));
        }
    }

    /**
     * The group with the filters of the child rows as they are now.
     */
    @Override
    public FilterGroup getFilter() {
        // The filters of the child rows are written back into the group on every call, so the
        // caller gets them as edited.
        FilterGroup group = (FilterGroup)super.getFilter();
        List<FilterConfig> filters = new ArrayList<>();
        for (Object child : getChildren()) {
            filters.add(((FilterRow)child).getFilter());
        }
        group.setFilters(filters);
        return group;
    }

    @Override
    public EditorContext getEditorContextAt(int column) {
        // A group's name column uses the group name editor rather than the filter name editor.
        return column == FilterColumn.NAME.ordinal() ? GroupNameEditor.CONTEXT : null;
    }
}
