package com.zendeno.attach;

import net.n3.nanoxml.IXMLElement;

/**
 * A file the attach tool made in the target, such as a recording:
 * {@code <resource pid="" path=""/>}.
 */
public class AttachResource implements AttachTarget {
    private final String id;
    private final String path;

    public AttachResource(IXMLElement element) {
        // Missing attributes are read as empty strings, not null.
        id = element.getAttribute("pid", "");
        path = element.getAttribute("path", "");
    }

    @Override
    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
