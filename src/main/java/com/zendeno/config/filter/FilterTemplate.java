/*
 * Adds a name to a filter set so that it can be saved and listed as a template. The name is an
 * attribute of the same element whose children are the filters, and the superclass writes and
 * reads those children.
 */
package com.zendeno.config.filter;

import com.welneria.framework.naming.Nameable;

import org.jdom2.Element;

/**
 * Filters saved under a name, to be opened into any session.
 */
public class FilterTemplate extends FilterSet implements Nameable {
    private static final String NAME_ATTRIBUTE = "name";

    private String name = "";

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeXml(Element element) {
        // The name is an attribute and the filters are child elements, so both share one element
        // without getting in each other's way.
        writeAttribute(element, NAME_ATTRIBUTE, name, "");
        super.writeXml(element);
    }

    @Override
    public void readXml(Element element) {
        // FilterSet.readXml walks only child elements, so the name attribute is not taken for a
        // filter.
        name = readString(element, NAME_ATTRIBUTE, "");
        super.readXml(element);
    }

    @Override
    public String toString() {
        return name;
    }
}
