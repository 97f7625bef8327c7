package com.zendeno.core.comm.notifications;

import com.zendeno.core.monitors.MonitorDump;

/**
 * Monitor records of the profiled JVM, with the dump whose stacks they refer to.
 */
public abstract class MonitorNotification implements Notification {
    private final MonitorDump dump;

    /**
     * Every subclass passes the dump that its records' stacks are read against.
     */
    protected MonitorNotification(MonitorDump dump) {
        this.dump = dump;
    }

    public MonitorDump getDump() {
        return dump;
    }
}
