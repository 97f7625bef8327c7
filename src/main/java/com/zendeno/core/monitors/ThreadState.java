package com.zendeno.core.monitors;

/**
 * Why a thread of a monitor record does not run: it waits on a monitor, is blocked entering one,
 * or is parked on a lock.
 */
public enum ThreadState {
    WAITING,
    BLOCKED,
    /**
     * ThreadStats counts PARKED as waiting.
     */
    PARKED
}
