package com.zendeno.core.comm;

import java.util.List;

/**
 * One allocation sample of the profiled JVM as the agent hands it on: the time in nanoseconds
 * since the profiled JVM started, the allocating thread, the allocated class, the weight (the
 * bytes that the sample stands for) and the allocating stack, top frame first.
 */
public record AllocationSample(long time, long threadId, String className, long weight, List<StackSample.Frame> frames) {
}
