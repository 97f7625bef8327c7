package com.zendeno.agent.memory.usage;

/**
 * The used and committed bytes of the heap at one moment.
 */
public class HeapUsage {
    private final long used;
    private final long committed;

    /**
     * Takes used first, then committed; nothing checks how the two relate.
     */
    public HeapUsage(long used, long committed) {
        this.used = used;
        this.committed = committed;
    }

    public long getUsed() {
        return used;
    }

    public long getCommitted() {
        return committed;
    }
}
