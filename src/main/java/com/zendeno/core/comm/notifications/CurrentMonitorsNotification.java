package com.zendeno.core.comm.notifications;

import com.zendeno.core.monitors.MonitorDump;
import com.zendeno.core.monitors.MonitorRecord;

import java.util.List;

/**
 * The result of a monitor dump: the threads that wait on or are blocked on a monitor at that
 * moment.
 */
public class CurrentMonitorsNotification extends MonitorNotification {
    private final List<MonitorRecord> records;

    /**
     * The records and the dump come from the same dump, so each record's stack can be resolved
     * against it.
     */
    public CurrentMonitorsNotification(List<MonitorRecord> records, MonitorDump dump) {
        super(dump);
        this.records = records;
    }

    public boolean hasRecords() {
        // This is false when no thread waited or was blocked at that moment.
        return !records.isEmpty();
    }

    public List<MonitorRecord> getRecords() {
        return records;
    }
}
