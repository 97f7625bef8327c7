package com.zendeno.core.comm.request.allocation;

import com.zendeno.core.comm.request.ClassSelection;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.model.memory.LivenessType;

import java.util.List;

/**
 * Asks a snapshot for the hot spots of its allocation call tree, with the allocations that a
 * method makes itself, or with total values those of the methods that it calls as well.
 */
public class AllocationHotSpotRequest extends AllocationTreeRequest {
    /**
     * This is false unless set, so values are the allocations the method makes itself.
     */
    private boolean totalTimes;

    public AllocationHotSpotRequest(boolean stackTraces, List<String> filters, LivenessType liveness, ThreadDescriptor thread, ClassSelection classes, GroupingKind grouping, boolean lineNumbers, Long since) {
        // The parent takes grouping before classes, the reverse of this constructor's order.
        super(stackTraces, filters, liveness, thread, grouping, classes, lineNumbers, since);
    }

    public void setTotalTimes(boolean totalTimes) {
        this.totalTimes = totalTimes;
    }

    public boolean isTotalTimes() {
        return totalTimes;
    }
}
