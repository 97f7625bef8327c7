/*
 * A filter group is a filter whose name and format come from FilterConfig, with a kind and an
 * inner FilterSet of member filters. Writing and reading chain to the superclass for the format
 * and name attributes, then handle the kind attribute and hand the element to the inner set, which
 * turns its child elements into filters. Equality adds kind and member list to the superclass
 * check.
 */
package com.zendeno.config.filter;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A named group of filters of one format.
 */
public class FilterGroup extends FilterConfig {
    private static final String KIND_ATTRIBUTE = "kind";
    private static final FilterKind DEFAULT_KIND = FilterKind.USER;

    private FilterKind kind = DEFAULT_KIND;
    /**
     * Reuses FilterSet's element handling, so the group's children are filter or group elements
     * just as in a session's filter list.
     */
    private final FilterSet filters = new FilterSet();

    public void setKind(FilterKind kind) {
        this.kind = kind;
    }

    public List<FilterConfig> getFilters() {
        return filters.getFilters();
    }

    public void setFilters(List<FilterConfig> filters) {
        // Copies the list, so later changes to the caller's list do not reach the group.
        this.filters.setFilters(new ArrayList<>(filters));
    }

    @Override
    public String getElementName() {
        return "group";
    }

    @Override
    public void writeXml(Element element) {
        super.writeXml(element);
        writeAttribute(element, KIND_ATTRIBUTE, kind, DEFAULT_KIND);
        // Attributes first, then the member filters as child elements of the same group element.
        filters.writeXml(element);
    }

    @Override
    public void readXml(Element element) {
        super.readXml(element);
        kind = (FilterKind) readEnum(element, KIND_ATTRIBUTE, DEFAULT_KIND);
        filters.readXml(element);
    }

    @Override
    public boolean equals(Object other) {
        // super.equals has already checked the exact class, so the casts cannot fail.
        return super.equals(other) && ((FilterGroup)other).kind == kind && ((FilterGroup)other).getFilters().equals(getFilters());
    }

    @Override
    public int hashCode() {
        // The kind is left out of the hash; equal groups also share a kind, so they still hash
        // alike.
        return super.hashCode() * 31 + getFilters().hashCode();
    }
}
