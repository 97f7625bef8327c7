/*
 * Writes a settings node to an XML string under a "config" root element and reads it back. Nothing
 * is written while the node reports its default state, unless it is forced.
 */
package com.zendeno.config;

import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * A node holding a collection of settings; it writes nothing while it is in its default state.
 */
public abstract class ConfigContainer extends ConfigNode {
    private static final String ROOT_ELEMENT = "config";

    protected abstract boolean isDefault();

    @Override
    public void writeXml(Element element) {
        // Without the force flag, a default node leaves the element empty, so saveToString then
        // returns just an empty config element.
        if (isForceSave() || !isDefault()) {
            super.writeXml(element);
        }
    }

    public String saveToString() {
        Element root = new Element(ROOT_ELEMENT);
        writeXml(root);
        return new XMLOutputter().outputString(root);
    }

    public void loadFromString(String xml) {
        try {
            readXml(new SAXBuilder().build(new StringReader(xml)).getRootElement());
        } catch (JDOMException | IOException e) {
            // A parse failure becomes an unchecked exception that carries the rejected text.
            throw new IllegalArgumentException("invalid settings: " + xml, e);
        }
    }
}
