/*
 * Describes one call tree filter as a format plus a package or class name prefix, and maps it to
 * and from attributes of an XML element. getElementName names the element that FilterSet writes it
 * to, and subclasses override it. equals and hashCode compare format and name, so filters can be
 * matched in lists.
 */
package com.zendeno.config.filter;

import com.zendeno.config.ConfigNode;

import java.util.Objects;

import org.jdom2.Element;

/**
 * A call tree filter: a package or class name prefix in a format.
 */
public class FilterConfig extends ConfigNode {
    private static final String FORMAT_ATTRIBUTE = "format";
    private static final String NAME_ATTRIBUTE = "name";
    private static final ConfigFormat DEFAULT_FORMAT = ConfigFormat.COMPACT;

    /**
     * Compact by default; the same constant is the default for writing and reading, so a filter
     * read back has the format it had.
     */
    private ConfigFormat format = DEFAULT_FORMAT;
    private String name = "";

    public FilterConfig() {
    }

    public FilterConfig(ConfigFormat format, String name) {
        this.format = format;
        this.name = name;
    }

    public ConfigFormat getFormat() {
        return format;
    }

    public void setFormat(ConfigFormat format) {
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name of the element a filter of this kind is written to.
     */
    public String getElementName() {
        // FilterSet names each child element after this value and reads an element back as a group
        // only when it is called "group", so this name and FilterGroup's must stay different.
        return "filter";
    }

    @Override
    public void writeXml(Element element) {
        writeAttribute(element, FORMAT_ATTRIBUTE, format, DEFAULT_FORMAT);
        writeAttribute(element, NAME_ATTRIBUTE, name, "");
    }

    @Override
    public void readXml(Element element) {
        // readEnum returns a plain value, hence the cast; the default keeps a filter without a
        // format attribute compact.
        format = (ConfigFormat) readEnum(element, FORMAT_ATTRIBUTE, DEFAULT_FORMAT);
        name = readString(element, NAME_ATTRIBUTE, "");
    }

    @Override
    public boolean equals(Object other) {
        // Requires the exact same class, so a FilterGroup never equals a plain filter with the
        // same format and name. It calls name.equals, so name must not be null.
        return other != null && other.getClass() == getClass() && ((FilterConfig)other).format == format && ((FilterConfig)other).name.equals(name);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal filters hash alike.
        return Objects.hash(format, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
