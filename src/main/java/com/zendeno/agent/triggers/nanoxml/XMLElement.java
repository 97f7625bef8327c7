/*
 * Parses an XML string with the JDK DOM parser and copies the root element into a tree of
 * XMLElement objects. Each one holds its tag name, its attributes in a map and its element
 * children in document order. Lookups after parsing read only these copies, not the DOM.
 */
package com.zendeno.agent.triggers.nanoxml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An element of the agent's settings XML with its attributes and child elements.
 */
public class XMLElement {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private final Vector<XMLElement> children = new Vector<>();

    private XMLElement(Element element) {
        name = element.getTagName();
        NamedNodeMap attributeNodes = element.getAttributes();
        for (int i = 0; i < attributeNodes.getLength(); i++) {
            attributes.put(attributeNodes.item(i).getNodeName(), attributeNodes.item(i).getNodeValue());
        }
        NodeList childNodes = element.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            // Only element nodes become children, so text, comments and other node kinds between
            // tags are dropped.
            if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                children.add(new XMLElement((Element)childNodes.item(i)));
            }
        }
    }

    public static XMLElement parse(String xml) throws IOException {
        try {
            return new XMLElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement());
        } catch (ParserConfigurationException | SAXException e) {
            // Parser setup errors and parse errors are wrapped, so callers handle the single
            // checked IOException.
            throw new IOException(e);
        }
    }

    public String getName() {
        return name;
    }

    public Vector<XMLElement> getChildren() {
        return children;
    }

    /**
     * Returns null when the attribute is absent.
     */
    public String getStringAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    public boolean getBooleanAttribute(String attributeName, boolean defaultValue) {
        String value = attributes.get(attributeName);
        // A missing attribute gives the default. A present value is true only if it is "true" in
        // any letter case, so "yes" or "1" gives false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
