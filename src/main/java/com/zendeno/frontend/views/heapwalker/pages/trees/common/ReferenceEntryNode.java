package com.zendeno.frontend.views.heapwalker.pages.trees.common;

import com.zendeno.core.heap.HeapEntry;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.frontend.views.heapwalker.details.DetailProvider;

import java.util.Map;

/**
 * A row for an object of the dominator tree, held by its parent row's object through a reference.
 */
public class ReferenceEntryNode extends TreeRowNode {
    private final HeapEntry entry;

    public ReferenceEntryNode(ObjectNode objectNode, HeapEntry entry, DetailProvider detailProvider) {
        super(objectNode);
        this.entry = entry;
    }

    public HeapEntry getEntry() {
        return entry;
    }

    @Override
    protected void addAttributes(Map<String, String> map) {
        // Put before the sizes, so in the ordered attribute map the reference comes first.
        map.put("reference", entry.getLabel());
        super.addAttributes(map);
    }
}
