package com.zendeno.frontend.views.heapwalker;

import com.zendeno.core.heap.HeapSnapshot;

/**
 * What a heap walker works on: a heap snapshot, which answers its requests, and the object set it
 * shows.
 */
public class HeapWalkerSession {
    private final HeapSnapshot snapshot;
    private final ObjectSet objectSet;

    public HeapWalkerSession(HeapSnapshot snapshot, ObjectSet objectSet) {
        this.snapshot = snapshot;
        this.objectSet = objectSet;
    }

    public HeapSnapshot getSnapshot() {
        return snapshot;
    }

    /**
     * The same snapshot as getSnapshot, for callers that use it to run requests.
     */
    public HeapSnapshot getCommandExecutor() {
        return snapshot;
    }

    public ObjectSet getObjectSet() {
        return objectSet;
    }
}
