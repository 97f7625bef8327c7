package com.zendeno.agent.probe.structures;

/**
 * What the values of a view measure.
 */
public interface Measurement {
    /**
     * The name shown for what the values measure.
     */
    String getName();

    /**
     * Whether counts are invocations; otherwise they are events such as samples.
     */
    boolean isInvocationBased();
}
