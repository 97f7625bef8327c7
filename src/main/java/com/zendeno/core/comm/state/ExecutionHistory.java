package com.zendeno.core.comm.state;

/**
 * The history of the executions a data view's result was computed from.
 */
public interface ExecutionHistory {
}
