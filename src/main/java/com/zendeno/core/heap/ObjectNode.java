package com.zendeno.core.heap;

/**
 * An object of a heap snapshot with its shallow size and the size it retains.
 */
public class ObjectNode {
    private final long id;
    private final String className;
    private final String name;
    private final long shallowSize;
    private final long retainedSize;

    /**
     * @param name what the object is called, the class name or for a class object the class it
     *             stands for
     */
    public ObjectNode(long id, String className, String name, long shallowSize, long retainedSize) {
        this.id = id;
        this.className = className;
        this.name = name;
        this.shallowSize = shallowSize;
        this.retainedSize = retainedSize;
    }

    /**
     * The object's id in the heap dump, 0 for a group of objects.
     */
    public long getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public long getShallowSize() {
        return shallowSize;
    }

    public long getRetainedSize() {
        return retainedSize;
    }

    /**
     * The object's name, with its id in hexadecimal if asked.
     */
    public String getDisplayName(boolean withId) {
        // An id of 0 marks a group, which has no single object to show an id for. For example, id
        // 255 gives "name [0xff]".
        return withId && id != 0 ? name + " [0x" + Long.toHexString(id) + "]" : name;
    }

    @Override
    public String toString() {
        return getDisplayName(true);
    }
}
