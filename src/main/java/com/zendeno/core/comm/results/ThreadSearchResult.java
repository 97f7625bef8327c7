package com.zendeno.core.comm.results;

import com.zendeno.core.model.ThreadDescriptor;

import java.util.List;

/**
 * The threads that run through a call stack.
 */
public class ThreadSearchResult {
    private final List<ThreadDescriptor> threads;

    /**
     * The threads are kept in the order given.
     */
    public ThreadSearchResult(List<ThreadDescriptor> threads) {
        this.threads = threads;
    }

    public List<ThreadDescriptor> getThreads() {
        return threads;
    }
}
