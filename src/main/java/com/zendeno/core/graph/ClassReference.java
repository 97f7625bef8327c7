package com.zendeno.core.graph;

import com.zendeno.core.session.ClassRegistry;

/**
 * A class of a snapshot's class registry.
 */
public class ClassReference {
    private final int id;
    private final String name;

    /**
     * Only the id and name are copied, so the descriptor itself is not kept.
     */
    public ClassReference(ClassRegistry.ClassDesc desc) {
        this.id = desc.getId();
        this.name = desc.getName();
    }

    /**
     * The class's id in its snapshot's registry, which differs between snapshots.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
