package com.zendeno.config.filter;

import com.zendeno.config.ConfigNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The call tree filters of a session or template: filters and groups of filters, in their order.
 */
public class FilterSet extends ConfigNode {
    private List<FilterConfig> filters = new ArrayList<>();

    public List<FilterConfig> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterConfig> filters) {
        this.filters = filters;
    }

    /**
     * The prefixes of the filters of a format, also those in groups: for compact filters the
     * classes whose inner calls the call tree folds, for profiled filters the classes whose calls
     * it shows.
     */
    public List<String> getPrefixes(ConfigFormat format) {
        List<String> prefixes = new ArrayList<>();
        for (FilterConfig filter : filters) {
            if (filter instanceof FilterGroup group) {
                group.getFilters().stream().filter(inner -> inner.getFormat() == format).forEach(inner -> prefixes.add(inner.getName()));
            } else if (filter.getFormat() == format) {
                prefixes.add(filter.getName());
            }
        }
        return prefixes;
    }

    @Override
    public void writeXml(Element element) {
        // Each filter picks its own element name, "filter" or "group", which readXml tells apart.
        for (FilterConfig filter : filters) {
            Element filterElement = new Element(filter.getElementName());
            filter.writeXml(filterElement);
            element.addContent(filterElement);
        }
    }

    @Override
    public void readXml(Element element) {
        // Clears first, so reading again does not add duplicates. Every child element is taken as
        // a filter, whatever its name.
        filters.clear();
        for (Element filterElement : element.getChildren()) {
            FilterConfig filter = filterElement.getName().equals("group") ? new FilterGroup() : new FilterConfig();
            filter.readXml(filterElement);
            filters.add(filter);
        }
    }
}
