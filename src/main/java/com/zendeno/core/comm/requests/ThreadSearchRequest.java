package com.zendeno.core.comm.requests;

import com.zendeno.core.model.CallSite;

import java.util.List;

/**
 * Asks which threads run through a call stack (from below the root) in the tree the request
 * describes for all threads.
 */
public class ThreadSearchRequest {
    private final List<CallSite> callStack;
    private final InvocationTreeRequest tree;

    /**
     * The stack lists call sites from below the root downward. The tree is taken as describing all
     * threads.
     */
    public ThreadSearchRequest(List<CallSite> callStack, InvocationTreeRequest tree) {
        this.callStack = callStack;
        this.tree = tree;
    }

    public List<CallSite> getCallStack() {
        return callStack;
    }

    public InvocationTreeRequest getTree() {
        return tree;
    }
}
