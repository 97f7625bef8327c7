/*
 * Wraps a single contention record with the dump that its stack references belong to; the dump
 * itself is kept by the shared monitor notification base.
 */
package com.zendeno.core.comm.notifications;

import com.zendeno.core.monitors.MonitorDump;
import com.zendeno.core.monitors.MonitorRecord;

/**
 * A contention event recorded while monitor recording is on.
 */
public class MonitorHistoryNotification extends MonitorNotification {
    /**
     * One event per notification, unlike a dump's list of records.
     */
    private final MonitorRecord record;

    public MonitorHistoryNotification(MonitorRecord record, MonitorDump dump) {
        super(dump);
        this.record = record;
    }

    public MonitorRecord getRecord() {
        return record;
    }
}
