package com.zendeno.core.comm;

import java.util.List;

/**
 * One execution sample of a thread of the profiled JVM as the agent hands it on: the time in
 * nanoseconds since the profiled JVM started, the thread and its stack, top frame first.
 */
public record StackSample(long time, long threadId, String threadName, String threadState, List<Frame> frames) {

    /**
     * Frames come in the order readFrames reads them from the agent, top frame first.
     */
    public record Frame(String className, String methodName, String descriptor, int line) {
    }
}
