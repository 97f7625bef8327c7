package com.zendeno.core.comm.request;

/**
 * Which allocated objects an allocation tree counts. The agent records allocations, not the
 * collection of objects, so the objects that it has seen allocated count as live.
 */
public enum LivenessType {
    LIVE
}
