/*
 * Holds a list of method strings and maps it to and from the method child elements of an XML
 * element, one per entry, with the text in a name attribute.
 */
package com.zendeno.config.method;

import com.zendeno.config.ConfigNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A list of methods of the call tree, each written as a method child element.
 */
public class ExceptionalMethodConfig extends ConfigNode {
    private static final String METHOD_ELEMENT = "method";
    private static final String NAME_ATTRIBUTE = "name";

    private final List<String> methods = new ArrayList<>();

    public List<String> getMethods() {
        return methods;
    }

    @Override
    public void writeXml(Element element) {
        // One element per entry, in list order, so the order survives a write and a read.
        for (String method : methods) {
            element.addContent(new Element(METHOD_ELEMENT).setAttribute(NAME_ATTRIBUTE, method));
        }
    }

    @Override
    public void readXml(Element element) {
        // Cleared first, so reading replaces the list rather than adding to it.
        methods.clear();
        for (Element methodElement : element.getChildren(METHOD_ELEMENT)) {
            // A method element without a name attribute gives an empty string, which is still kept
            // as an entry.
            methods.add(methodElement.getAttributeValue(NAME_ATTRIBUTE, ""));
        }
    }

    @Override
    public String toString() {
        return methods.toString();
    }
}
