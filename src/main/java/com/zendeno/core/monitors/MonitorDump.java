package com.zendeno.core.monitors;

import com.zendeno.core.comm.StackSample;

import java.util.List;

/**
 * The stacks that monitor records refer to by index: those of the threads of a monitor dump, or
 * those of the events of the monitor history.
 */
public class MonitorDump {
    private final List<List<StackSample.Frame>> stacks;

    public MonitorDump(List<List<StackSample.Frame>> stacks) {
        this.stacks = stacks;
    }

    /**
     * The stack at the index, top frame first; empty for -1.
     */
    public List<StackSample.Frame> getStack(int index) {
        // Any negative index gives an empty stack, not only -1. An index past the list throws
        // IndexOutOfBoundsException.
        return index < 0 ? List.of() : stacks.get(index);
    }
}
