package com.zendeno.frontend.views.heapwalker;

import com.zendeno.core.heap.HeapSnapshot;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.ReferenceNode;

import java.util.List;

/**
 * The objects a heap walker shows at the top level: the biggest objects of the whole heap, or
 * objects chosen from another heap walker.
 */
public class ObjectSet {
    /**
     * Cap on how many objects the whole-heap set lists; its retained size is still the size of the
     * whole heap.
     */
    private static final int BIGGEST_OBJECTS = 200;

    private final List<ObjectNode> objects;
    private final long retainedSize;
    private final boolean allObjects;

    private ObjectSet(List<ObjectNode> objects, long retainedSize, boolean allObjects) {
        this.objects = objects;
        this.retainedSize = retainedSize;
        this.allObjects = allObjects;
    }

    public static ObjectSet allObjects(HeapSnapshot snapshot) {
        return new ObjectSet(snapshot.getBiggestObjects(BIGGEST_OBJECTS), snapshot.getTotalSize(), true);
    }

    /**
     * An object alone, or the members of a group.
     */
    public static ObjectSet of(ObjectNode object) {
        // The retained size comes from the given node even when its members are listed instead of
        // it.
        return new ObjectSet(object instanceof ReferenceNode group ? group.getMembers() : List.of(object), object.getRetainedSize(), false);
    }

    public List<ObjectNode> getObjects() {
        return objects;
    }

    public long getRetainedSize() {
        return retainedSize;
    }

    public boolean isAllObjects() {
        return allObjects;
    }
}
