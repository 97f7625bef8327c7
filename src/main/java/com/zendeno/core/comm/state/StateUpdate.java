package com.zendeno.core.comm.state;

/**
 * A change of state that a data view reports while it computes its result.
 *
 * @param <T> the type of the changed state
 */
public interface StateUpdate<T> {
}
