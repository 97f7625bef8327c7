package com.zendeno.frontend.views.heapwalker.pages.trees.common;

import com.zendeno.core.heap.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of a heap walker tree. It expands to the objects its object dominates, which are loaded
 * when it is first expanded.
 */
public class TreeRowNode extends HeapTreeNode {
    private boolean loaded;

    public TreeRowNode(ObjectNode object) {
        super(object);
    }

    public boolean hasSizeInfo() {
        // A retained size of 0 counts as having no size information.
        return getObject().getRetainedSize() > 0;
    }

    /**
     * Whether the object dominates other objects.
     */
    protected boolean isExpandable() {
        // Equal sizes mean nothing else is retained, e.g. shallow 16 and retained 16 is a leaf,
        // while retained 48 can expand.
        return getObject().getRetainedSize() > getObject().getShallowSize();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public boolean isLeaf() {
        // Before loading, an expandable row is no leaf so the tree shows its handle; once loaded
        // without children it becomes one.
        return !isExpandable() || loaded && getChildCount() == 0;
    }

    /**
     * What the row stands for, as its tool tip names it.
     */
    public String getNodeType() {
        return "object";
    }

    protected void addAttributes(Map<String, String> map) {
        map.put("shallow size", String.valueOf(getObject().getShallowSize()));
        map.put("retained size", String.valueOf(getObject().getRetainedSize()));
    }

    public Map<String, String> getAttributes() {
        // Insertion order is kept, so entries a subclass adds before calling super come before the
        // sizes.
        Map<String, String> map = new LinkedHashMap<>();
        addAttributes(map);
        return map;
    }
}
