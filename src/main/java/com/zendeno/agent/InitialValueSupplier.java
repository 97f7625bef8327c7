package com.zendeno.agent;

/**
 * Gives the initial value of a thread local.
 */
public interface InitialValueSupplier<T> {
    /**
     * Through newThreadLocal this runs once per thread, on its first get without an earlier set.
     */
    T initialValue();
}
