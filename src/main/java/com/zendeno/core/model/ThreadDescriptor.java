/*
 * Names one profiled JVM thread by its id; equality and hash use only the id, so two descriptors
 * with one id but different names are equal.
 */
package com.zendeno.core.model;

/**
 * A thread of the profiled JVM.
 */
public class ThreadDescriptor {
    private final long threadId;
    private final String name;

    public ThreadDescriptor(long threadId, String name) {
        this.threadId = threadId;
        this.name = name;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThreadDescriptor other && other.threadId == threadId;
    }

    /**
     * Hashes the id alone, consistent with equals.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(threadId);
    }

    @Override
    public String toString() {
        return name;
    }
}
