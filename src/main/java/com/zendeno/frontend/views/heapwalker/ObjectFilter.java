package com.zendeno.frontend.views.heapwalker;

import com.zendeno.core.heap.ObjectNode;

/**
 * Keeps the objects whose class name contains a text, all objects for an empty text.
 */
public class ObjectFilter {
    private final String text;

    public ObjectFilter(String text) {
        // Trimmed, so a text of only spaces matches every class name. text must not be null.
        this.text = text.trim();
    }

    public boolean accepts(ObjectNode object) {
        return object.getClassName().contains(text);
    }
}
