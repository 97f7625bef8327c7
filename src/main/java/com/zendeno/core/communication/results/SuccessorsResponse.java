package com.zendeno.core.communication.results;

import com.zendeno.core.heap.HeapEntry;
import com.zendeno.core.heap.ObjectNode;

import java.util.List;

/**
 * The objects that an object dominates, or the error that kept them from being found.
 */
public record SuccessorsResponse(ObjectNode parent, List<HeapEntry> entries, String error) {
    public boolean hasError() {
        // Any non-null error counts, even an empty one.
        return error != null;
    }
}
