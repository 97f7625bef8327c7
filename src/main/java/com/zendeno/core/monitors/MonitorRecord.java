package com.zendeno.core.monitors;

import com.zendeno.core.comm.StackSample;

import java.util.List;

/**
 * A thread that waits on, is blocked on or is parked on a monitor, and the thread that owns it.
 * Times are in nanoseconds since the profiled JVM started; the duration is -1 where it is not
 * known, as for a thread of a dump. The stacks are indices into the dump the record came with.
 *
 * @param monitorId the monitor's identity hash or address
 * @param ownerId the owning thread's id, -1 for none
 */
public record MonitorRecord(long time, long duration, ThreadState state, long threadId, String threadName, String monitorClass, long monitorId,
                            long ownerId, String ownerName, int waitingStack, int owningStack) {

    /**
     * The dump must be the one this record came with, because the stack fields are indices into
     * it.
     */
    public List<StackSample.Frame> getWaitingStack(MonitorDump dump) {
        return dump.getStack(waitingStack);
    }

    public List<StackSample.Frame> getOwningStack(MonitorDump dump) {
        return dump.getStack(owningStack);
    }
}
