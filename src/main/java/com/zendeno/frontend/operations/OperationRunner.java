package com.zendeno.frontend.operations;

/**
 * Runs operations on a profiled JVM.
 */
public interface OperationRunner {
    interface Operation<T> {
        /**
         * Like Callable, this returns the result or throws any exception.
         */
        T call() throws Exception;
    }
}
