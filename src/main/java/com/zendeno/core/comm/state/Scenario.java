package com.zendeno.core.comm.state;

/**
 * The scenario a data view's sessions were recorded in.
 */
public interface Scenario {
}
