package com.zendeno.agent;

import java.util.function.Supplier;

import jdk.internal.misc.CarrierThreadLocal;

/**
 * A thread local of the carrier thread, so that virtual threads mounted on one carrier share it.
 */
public class ZendeNoCarrierThreadLocal<T> extends CarrierThreadLocal<T> {
    private final Supplier<T> supplier;

    public ZendeNoCarrierThreadLocal(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    @Override
    protected T initialValue() {
        // Runs once per carrier thread on its first get, not once per virtual thread.
        return supplier.get();
    }
}
