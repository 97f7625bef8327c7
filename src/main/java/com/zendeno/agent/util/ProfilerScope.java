/*
 * Keeps a current scope per thread. Entering this scope in either direction makes it current and
 * returns a handle to the scope it replaced, which restore later puts back on that thread. Handles
 * are indices into one static list shared by all threads, and -1 means there was no previous
 * scope; restore uses only the handle, not this. Each scope also counts items and records
 * completion and release under its own lock.
 */
package com.zendeno.agent.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The profiling context of an asynchronous flow. Entering it makes it the current scope of the
 * thread; restore goes back to the scope that was current before.
 */
public class ProfilerScope {
    private static final List<ProfilerScope> scopes = new ArrayList<>();
    private static final ThreadLocal<ProfilerScope> current = new ThreadLocal<>();

    private long items;
    private boolean completed;
    private boolean released;

    public static ProfilerScope current() {
        return current.get();
    }

    public int enterUpstream() {
        return enter();
    }

    public int enterDownstream() {
        return enter();
    }

    private int enter() {
        ProfilerScope previous = current.get();
        current.set(this);
        return handleOf(previous);
    }

    private static synchronized int handleOf(ProfilerScope scope) {
        if (scope == null) {
            return -1;
        }
        // The scope is appended only on its first use, and it keeps that index because this class
        // never removes anything from the list.
        int index = scopes.indexOf(scope);
        if (index < 0) {
            scopes.add(scope);
            index = scopes.size() - 1;
        }
        return index;
    }

    public void restore(int handle) {
        synchronized (ProfilerScope.class) {
            current.set(handle < 0 ? null : scopes.get(handle));
        }
    }

    public synchronized void onItem(Object item) {
        items++;
    }

    public synchronized void complete() {
        completed = true;
    }

    public synchronized void release() {
        released = true;
    }

    public synchronized long getItems() {
        return items;
    }

    public synchronized boolean isCompleted() {
        return completed;
    }

    public synchronized boolean isReleased() {
        return released;
    }
}
