package com.zendeno.core.comm.results;

import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.CallSite;

import java.util.List;

/**
 * A call tree, the call stack asked for (null if none was asked for or found), and whether the
 * tree is of another thread than the one asked for (0 for all threads).
 */
public class InvocationTreeResult {
    private final CallNode root;
    /**
     * This is null when no stack was asked for or none was found.
     */
    private final List<CallSite> callStack;
    /**
     * This is true when the tree belongs to another thread than the one asked for. threadId then
     * gives that thread, or 0 for all threads.
     */
    private final boolean threadChanged;
    private final long threadId;

    public InvocationTreeResult(CallNode root, List<CallSite> callStack, boolean threadChanged, long threadId) {
        this.root = root;
        this.callStack = callStack;
        this.threadChanged = threadChanged;
        this.threadId = threadId;
    }

    public CallNode getRoot() {
        return root;
    }

    public List<CallSite> getCallStack() {
        return callStack;
    }

    public boolean isThreadChanged() {
        return threadChanged;
    }

    public long getThreadId() {
        return threadId;
    }
}
