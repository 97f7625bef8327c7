package com.zendeno.config.filter;

import com.zendeno.config.ConfigNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Call tree filters: a format and the filter groups, each written as a group child element.
 */
public class FilterConfig extends ConfigNode {
    private static final String GROUP_ELEMENT = "group";
    private static final String FORMAT_ATTRIBUTE = "format";
    private static final ConfigFormat DEFAULT_FORMAT = ConfigFormat.COMPACT;

    private ConfigFormat format = DEFAULT_FORMAT;
    private final List<FilterGroup> groups = new ArrayList<>();

    public ConfigFormat getFormat() {
        return format;
    }

    public void setFormat(ConfigFormat format) {
        this.format = format;
    }

    public List<FilterGroup> getGroups() {
        return groups;
    }

    @Override
    public void writeXml(Element element) {
        writeAttribute(element, FORMAT_ATTRIBUTE, format, DEFAULT_FORMAT);
        for (FilterGroup group : groups) {
            Element groupElement = new Element(GROUP_ELEMENT);
            group.writeXml(groupElement);
            element.addContent(groupElement);
        }
    }

    @Override
    public void readXml(Element element) {
        format = (ConfigFormat) readEnum(element, FORMAT_ATTRIBUTE, format);
        groups.clear();
        for (Element groupElement : element.getChildren(GROUP_ELEMENT)) {
            FilterGroup group = new FilterGroup();
            group.readXml(groupElement);
            groups.add(group);
        }
    }
}
