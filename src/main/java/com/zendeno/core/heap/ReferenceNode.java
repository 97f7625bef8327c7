package com.zendeno.core.heap;

import java.util.List;

/**
 * A group of objects: the instances of a class, or the objects loaded by a class loader. Its sizes
 * are those of its members, leaving out members that are retained by another member.
 */
public class ReferenceNode extends ObjectNode {
    private final List<ObjectNode> members;
    private final boolean classLoader;

    public ReferenceNode(String name, List<ObjectNode> members, long shallowSize, long retainedSize, boolean classLoader) {
        // A group passes id 0, and its name serves as both the class name and the display name.
        super(0, name, name, shallowSize, retainedSize);
        this.members = members;
        this.classLoader = classLoader;
    }

    public List<ObjectNode> getMembers() {
        return members;
    }

    /**
     * Whether the group holds class objects.
     */
    public boolean isClass() {
        // A class loader group is never a class group, even when its name equals CLASS_CLASS.
        return !classLoader && getClassName().equals(HeapSnapshot.CLASS_CLASS);
    }

    public boolean isClassLoader() {
        return classLoader;
    }

    public int getInstanceCount() {
        return members.size();
    }
}
