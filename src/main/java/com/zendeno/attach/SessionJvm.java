package com.zendeno.attach;

/**
 * A JVM running in another Windows terminal session.
 */
public class SessionJvm {
    /**
     * Not an AttachTarget; AttachableJvm.fromSession turns it into a LocalJvm.
     */
    private final String id;
    private final String name;

    public SessionJvm(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
