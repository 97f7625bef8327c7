package com.zendeno.core.comm.request;

import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.requests.TreeOptions;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.settings.types.ExceptionalTimeType;

import java.util.List;

/**
 * Asks a snapshot for its call tree, as the session's call tree view does: the filtered packages,
 * the grouping (null for methods), the thread (null for all), the thread state and whether nodes
 * tell the calling lines apart.
 */
public class CallTreeRequest {
    private final InvocationTreeRequest request;

    public CallTreeRequest(List<String> filters, GroupingKind grouping, ThreadDescriptor thread, CallNode node, List<CallNode> selectedPath, ExceptionalTimeType threadState, boolean lineNumbers) {
        // A null grouping becomes METHOD here, so the built request always has a grouping. Thread,
        // node and path are passed on as given, null included.
        request = new InvocationTreeRequest(grouping == null ? GroupingKind.METHOD : grouping, new TreeOptions(threadState), thread, node, selectedPath, filters, lineNumbers);
    }

    public InvocationTreeRequest getRequest() {
        return request;
    }
}
