package com.zendeno.core.comm.requests;

import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.MethodInfo;
import com.zendeno.core.model.ThreadDescriptor;

import java.util.List;

/**
 * Asks for the call tree of one thread (all threads if none) and thread state. A call site id or
 * a method asks for the call stack to that node as well.
 */
public class InvocationTreeRequest {
    private final GroupingKind grouping;
    private final TreeOptions options;
    private final ThreadDescriptor thread;
    private final CallNode node;
    private final List<CallNode> selectedPath;
    /**
     * These fields are not final because withViewSettings replaces filters, profiled filters and
     * line numbers after construction. Every holder of a shared request sees the change.
     */
    private List<String> filters;
    /**
     * This is empty unless set, so no class is folded for lacking a profiled filter.
     */
    private List<String> profiledFilters = List.of();
    private boolean lineNumbers;
    private final int callSiteId;
    private final MethodInfo method;

    public InvocationTreeRequest(GroupingKind grouping, TreeOptions options, int callSiteId) {
        // There is no thread, node, path or filter, and line numbers are on. The call site id
        // selects the call stack.
        this(grouping, options, null, null, null, List.of(), true, callSiteId, null);
    }

    public InvocationTreeRequest(GroupingKind grouping, TreeOptions options, MethodInfo method) {
        // A call site id of 0 means none, so the method selects the call stack instead.
        this(grouping, options, null, null, null, List.of(), true, 0, method);
    }

    public InvocationTreeRequest(GroupingKind grouping, TreeOptions options, ThreadDescriptor thread, CallNode node, List<CallNode> selectedPath, List<String> filters, boolean lineNumbers) {
        // With neither a call site id nor a method, no call stack is asked for.
        this(grouping, options, thread, node, selectedPath, filters, lineNumbers, 0, null);
    }

    private InvocationTreeRequest(GroupingKind grouping, TreeOptions options, ThreadDescriptor thread, CallNode node, List<CallNode> selectedPath, List<String> filters, boolean lineNumbers, int callSiteId, MethodInfo method) {
        this.grouping = grouping;
        this.options = options;
        this.thread = thread;
        this.node = node;
        this.selectedPath = selectedPath;
        this.filters = filters;
        this.lineNumbers = lineNumbers;
        this.callSiteId = callSiteId;
        this.method = method;
    }

    /**
     * This changes this request and returns it, not a copy. It overwrites any profiled filters set
     * earlier.
     */
    public InvocationTreeRequest withViewSettings(ViewSettings settings) {
        this.filters = settings.getFilters();
        this.profiledFilters = settings.getProfiledFilters();
        this.lineNumbers = settings.isLineNumbers();
        return this;
    }

    /**
     * Order matters here: a later withViewSettings overwrites these filters.
     */
    public InvocationTreeRequest withProfiledFilters(List<String> profiledFilters) {
        this.profiledFilters = profiledFilters;
        return this;
    }

    public GroupingKind getGrouping() {
        return grouping;
    }

    public TreeOptions getOptions() {
        return options;
    }

    /**
     * The selected thread, null for all threads.
     */
    public ThreadDescriptor getThread() {
        return thread;
    }

    public CallNode getNode() {
        return node;
    }

    public List<CallNode> getSelectedPath() {
        return selectedPath;
    }

    public List<String> getFilters() {
        return filters;
    }

    /**
     * The prefixes of the classes whose calls are shown; when there are any, the calls of classes
     * no filter names are folded too.
     */
    public List<String> getProfiledFilters() {
        return profiledFilters;
    }

    public boolean isLineNumbers() {
        return lineNumbers;
    }

    /**
     * The id of the node whose call stack is asked for, 0 for none.
     */
    public int getCallSiteId() {
        return callSiteId;
    }

    public MethodInfo getMethod() {
        return method;
    }
}
