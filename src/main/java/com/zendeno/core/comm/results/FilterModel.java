/*
 * Pairs tree nodes with a hidden flag, so a view can list nodes and still mark the ones its filter
 * hides.
 */
package com.zendeno.core.comm.results;

import com.zendeno.core.model.CallNode;

import java.util.List;

/**
 * The nodes of a tree with whether a view filter hides them.
 */
public class FilterModel {
    /**
     * Kept in the order the caller built it.
     */
    private final List<FilterItem> items;

    public FilterModel(List<FilterItem> items) {
        this.items = items;
    }

    public List<FilterItem> getItems() {
        return items;
    }

    /**
     * One node with its flag, both fixed when the item is built.
     */
    public static class FilterItem {
        private final CallNode node;
        private final boolean hidden;

        public FilterItem(CallNode node, boolean hidden) {
            this.node = node;
            this.hidden = hidden;
        }

        public CallNode getNode() {
            return node;
        }

        public boolean isHidden() {
            return hidden;
        }
    }
}
