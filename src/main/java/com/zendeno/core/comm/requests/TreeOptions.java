package com.zendeno.core.comm.requests;

import com.zendeno.core.settings.types.ExceptionalTimeType;

/**
 * The options of a tree view: the thread state whose samples are counted.
 */
public class TreeOptions {
    private final ExceptionalTimeType threadState;

    /**
     * Only samples in this thread state are counted.
     */
    public TreeOptions(ExceptionalTimeType threadState) {
        this.threadState = threadState;
    }

    public ExceptionalTimeType getThreadState() {
        return threadState;
    }
}
