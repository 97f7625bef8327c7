package com.zendeno.frontend.data.base.threads;

import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.frontend.Messages;

import java.util.Objects;

/**
 * The threads a view shows: all of them, or a single thread.
 */
public class ThreadSelection {
    private final ThreadDescriptor thread;

    /**
     * The filter is not stored: every selection made from a filter means all threads and equals
     * any other.
     */
    public ThreadSelection(ThreadFilter filter) {
        thread = null;
    }

    public ThreadSelection(ThreadDescriptor thread) {
        this.thread = thread;
    }

    /** The single thread, null for all threads. */
    public ThreadDescriptor getThread() {
        return thread;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash rest on the thread alone, so two all-thread selections are equal.
        return o instanceof ThreadSelection other && Objects.equals(thread, other.thread);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(thread);
    }

    @Override
    public String toString() {
        return thread == null ? Messages.get("all.threads.label") : thread.getName();
    }
}
