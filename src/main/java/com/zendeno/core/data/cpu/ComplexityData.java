package com.zendeno.core.data.cpu;

import com.zendeno.agent.complexity.MethodRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The methods that complexity recording has recorded in a session, the last recording of each.
 */
public class ComplexityData {
    /**
     * The list is copy-on-write, so readers can iterate it while a recording is added.
     */
    private final List<MethodRecord> methodRecords = new CopyOnWriteArrayList<>();

    public List<MethodRecord> getMethodRecords() {
        return methodRecords;
    }

    /**
     * Adds a recording, in place of an earlier one of the same method.
     */
    public synchronized void add(MethodRecord record) {
        methodRecords.removeIf(old -> old.getClassName().equals(record.getClassName()) && old.getMethodName().equals(record.getMethodName())
            && old.getSignature().equals(record.getSignature()));
        methodRecords.add(record);
    }
}
