package com.zendeno.agent.memory.usage;

/**
 * The used and committed bytes of the metaspace at one moment.
 */
public class MetaspaceUsage {
    private final long used;
    private final long committed;

    /**
     * Takes used first, then committed; nothing checks how the two relate.
     */
    public MetaspaceUsage(long used, long committed) {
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
