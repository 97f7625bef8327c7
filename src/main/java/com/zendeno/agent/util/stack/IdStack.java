package com.zendeno.agent.util.stack;

public interface IdStack {
    /**
     * Once the stack is full, push may drop the id and only count it.
     */
    void push(long id);

    /** Removes the top id; an empty stack gives the default. */
    long pop(long defaultId);
}
