package com.zendeno.config.filter;

import org.jdom2.Element;

/**
 * A named group of filters.
 */
public class FilterGroup extends FilterConfig {
    private static final String NAME_ATTRIBUTE = "name";
    private static final String KIND_ATTRIBUTE = "kind";
    private static final FilterKind DEFAULT_KIND = FilterKind.USER;

    private String name = "";
    private FilterKind kind = DEFAULT_KIND;

    public void setName(String name) {
        this.name = name;
    }

    public void setKind(FilterKind kind) {
        this.kind = kind;
    }

    @Override
    public void writeXml(Element element) {
        writeAttribute(element, NAME_ATTRIBUTE, name, "");
        writeAttribute(element, KIND_ATTRIBUTE, kind, DEFAULT_KIND);
        super.writeXml(element);
    }

    @Override
    public void readXml(Element element) {
        name = readString(element, NAME_ATTRIBUTE, name);
        kind = (FilterKind) readEnum(element, KIND_ATTRIBUTE, kind);
        super.readXml(element);
    }

    @Override
    public String toString() {
        return name;
    }
}
