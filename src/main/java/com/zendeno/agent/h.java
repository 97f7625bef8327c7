/*
 * Adds virtual-thread checks, Thread.threadId, a serialized native method id lookup and, when the
 * class is loaded by the boot loader, thread locals built on a carrier-thread implementation.
 * Every new path falls back to the parent class or returns 0 on failure.
 */
package com.zendeno.agent;

import com.zendeno.agent.probe.diagnostics.ErrorReporter;

public class h extends g {
    /**
     * Object is loaded by the boot loader, so this is true only when this class comes from that
     * same loader.
     */
    private final boolean bootLoaded = getClass().getClassLoader() == Object.class.getClassLoader();
    private static boolean exportsDone = false;
    private static final Object lock = new Object() {};

    @Override
    public long lookupMethodId(String methodId, boolean index) {
        // Lookups run one at a time on a shared lock; an unavailable native lookup or any thrown
        // error gives 0, and errors are reported first.
        synchronized(lock) {
            try {
                if (!NativeMethodIdLookup.isAvailable()) {
                    return 0;
                } else {
                    return new NativeMethodIdLookup(methodId, index).getMethodId();
                }
            } catch (Throwable throwable) {
                ErrorReporter.report(throwable);
                return 0;
            }
        }
    }

    @Override
    public <T> ThreadLocal<T> newThreadLocal(InitialValueSupplier<T> initialValueSupplier) {
        // Classes outside the boot loader use the parent's thread local.
        if(!bootLoaded) {
            return super.newThreadLocal(initialValueSupplier);
        }
        try {
            // jdk.internal.misc is exported before the carrier thread local is built; if either
            // step throws, the error is reported and the parent's thread local is returned.
            ensureExports();
            return ThreadLocalFactory.create(initialValueSupplier);
        } catch (Throwable throwable) {
            try {
                ErrorReporter.report(throwable);
            } catch (UnsatisfiedLinkError unsatisfiedLinkError) { // native error reporting not available
            }
            return super.newThreadLocal(initialValueSupplier);
        }
    }

    @Override
    public boolean isCurrentVirtual() {
        return Thread.currentThread().isVirtual();
    }

    @Override
    public boolean isVirtual(Thread thread) {
        return thread.isVirtual();
    }

    @Override
    public long threadId(Thread thread) { return thread.threadId(); }

    private synchronized void ensureExports() {
        if(!exportsDone) {
            // The flag is set before addExports runs, so the export is attempted at most once,
            // even if it throws.
            exportsDone = true;
            addExports(
                String.class, "jdk.internal.misc");
        }
    }

    static class ThreadLocalFactory {
        static <T> ThreadLocal<T> create(InitialValueSupplier<T> is) {
            return new ZendeNoCarrierThreadLocal<>(is::initialValue);
        }
    }
}
