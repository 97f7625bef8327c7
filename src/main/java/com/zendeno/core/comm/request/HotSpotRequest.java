package com.zendeno.core.comm.request;

import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.requests.TreeOptions;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.settings.types.ExceptionalTimeType;

import java.util.List;

/**
 * Asks a snapshot for the hot spots of its call tree: the call tree's parameters, and whether a
 * hot spot has the total time of its method rather than the time spent in the method itself.
 */
public class HotSpotRequest {
    private final InvocationTreeRequest request;
    /**
     * This is false unless set, so hot spots carry the time spent in the method itself.
     */
    private boolean totalTimes;

    public HotSpotRequest(List<String> filters, ThreadDescriptor thread, CallNode node, ExceptionalTimeType threadState, GroupingKind grouping, boolean lineNumbers, List<CallNode> selectedPath) {
        // Unlike CallTreeRequest, the grouping is passed on as given, with no METHOD default for
        // null.
        request = new InvocationTreeRequest(grouping, new TreeOptions(threadState), thread, node, selectedPath, filters, lineNumbers);
    }

    /**
     * It returns this so the call can be chained after the constructor.
     */
    public HotSpotRequest setTotalTimes(boolean totalTimes) {
        this.totalTimes = totalTimes;
        return this;
    }

    public InvocationTreeRequest getRequest() {
        return request;
    }

    public boolean isTotalTimes() {
        return totalTimes;
    }
}
