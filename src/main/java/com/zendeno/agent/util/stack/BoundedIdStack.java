package com.zendeno.agent.util.stack;

/**
 * A stack of ids that keeps the ids of the lowest levels up to its bound; deeper levels are only
 * counted, and their pops give the default.
 */
public class BoundedIdStack implements IdStack {
    /**
     * Slot i holds the id pushed at depth i, for i below the bound.
     */
    private final long[] ids;
    private int depth;

    /**
     * A negative bound fails at array creation. With bound 0, every pop gives the default.
     */
    public BoundedIdStack(int bound) {
        ids = new long[bound];
    }

    @Override
    public void push(long id) {
        if (depth < ids.length) {
            ids[depth] = id;
        }
        // Depth counts every push, even past the bound, so pushes and pops stay paired.
        depth++;
    }

    @Override
    public long pop(long defaultId) {
        if (depth == 0) {
            return defaultId;
        }
        depth--;
        // For example, with bound 3 and five pushes, the first two pops give the default and the
        // third gives the third id pushed.
        return depth < ids.length ? ids[depth] : defaultId;
    }
}
