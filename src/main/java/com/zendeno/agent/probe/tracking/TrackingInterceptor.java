package com.zendeno.agent.probe.tracking;

import com.zendeno.agent.probe.Probe;

import java.util.ArrayList;
import java.util.List;

/**
 * The probe that follows asynchronous executions; the flags are the codes of the tracked kinds.
 */
public class TrackingInterceptor extends Probe {
    private List<Integer> flags = new ArrayList<>();
    private boolean allThreads;

    /**
     * Returned as an Iterable, so callers of this type cannot add flags.
     */
    public Iterable<Integer> getFlags() {
        return flags;
    }

    public void setFlags(List<Integer> flags) {
        // Copies the list so that later changes by the caller do not reach the probe.
        this.flags = new ArrayList<>(flags);
    }

    public boolean isAllThreads() {
        return allThreads;
    }

    public void setAllThreads(boolean allThreads) {
        this.allThreads = allThreads;
    }
}
