package com.zendeno.core.comm.request.allocation;

import com.zendeno.core.comm.request.ClassSelection;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.model.memory.LivenessType;

import java.util.List;

/**
 * Asks a snapshot for its allocation call tree: whether the allocations' stack traces make up the
 * tree (else its nodes are the classes), the filtered packages, the objects counted (all that the
 * agent has seen allocated count as live), the thread (null for all), the grouping (null for
 * methods), the classes, whether nodes tell the calling lines apart and the time in nanoseconds
 * since the profiled JVM started from which on allocations count (null for all).
 */
public class AllocationTreeRequest {
    /**
     * When false, the tree's nodes are the allocated classes rather than stack traces.
     */
    private final boolean stackTraces;
    private final List<String> filters;
    private final ThreadDescriptor thread;
    /**
     * The grouping is kept as given; null stands for methods and no default is applied here.
     */
    private final GroupingKind grouping;
    /**
     * A selection with no entries counts all classes.
     */
    private final ClassSelection classes;
    private final boolean lineNumbers;
    /**
     * This is boxed so that null can mean all allocations. Unboxing it without a null check throws
     * NullPointerException.
     */
    private final Long since;

    public AllocationTreeRequest(boolean stackTraces, List<String> filters, LivenessType liveness, ThreadDescriptor thread, GroupingKind grouping, ClassSelection classes, boolean lineNumbers, Long since) {
        this.stackTraces = stackTraces;
        this.filters = filters;
        this.thread = thread;
        this.grouping = grouping;
        this.classes = classes;
        this.lineNumbers = lineNumbers;
        this.since = since;
    }

    public boolean isStackTraces() {
        return stackTraces;
    }

    public List<String> getFilters() {
        return filters;
    }

    public ThreadDescriptor getThread() {
        return thread;
    }

    public GroupingKind getGrouping() {
        return grouping;
    }

    public ClassSelection getClasses() {
        return classes;
    }

    public boolean isLineNumbers() {
        return lineNumbers;
    }

    public Long getSince() {
        return since;
    }
}
