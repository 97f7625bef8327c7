package com.zendeno.agent;

import com.zendeno.agent.util.ProfilerScope;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

/**
 * Platform support for Java 8, and the fallback for every version: no publisher wrapping, frame
 * search, native method ids, virtual threads or carrier pinning.
 */
public class PlatformSupport {

    /**
     * Returns the publisher unchanged; the scope supplier is not used.
     */
    public Object wrapPublisher(Object publisher, Supplier<ProfilerScope> contextSupplier) {
        return publisher;
    }

    /**
     * Callers see only Number, so the counter's type is not part of the contract.
     */
    public Number newAdder() {
        return new AtomicLong();
    }

    public boolean hasFrame(String className, String methodName) {
        // True only when this class and method pair is on the current stack; a single pair has
        // index 0.
        return indexOfFrame(new String[] {className}, new String[] {methodName}) == 0;
    }

    /**
     * Walks from the innermost frame outward and tests each frame against every pair, so the first
     * matching frame decides. methodNames is indexed like classNames and needs at least as many
     * entries.
     */
    public int indexOfFrame(String[] classNames, String[] methodNames) {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            for (int i = 0; i < classNames.length; i++) {
                if (frame.getClassName().equals(classNames[i]) && frame.getMethodName().equals(methodNames[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 0 means no id; this version never resolves one.
     */
    public long lookupMethodId(String methodId, boolean index) {
        return 0;
    }

    public <T> ThreadLocal<T> newThreadLocal(InitialValueSupplier<T> initialValueSupplier) {
        return ThreadLocal.withInitial(initialValueSupplier::initialValue);
    }

    public <T> ThreadLocal<T> threadLocalWithInitial(Supplier<T> supplier) {
        // Goes through newThreadLocal, so an override of that method covers both.
        return newThreadLocal(supplier::get);
    }

    public boolean isCurrentVirtual() {
        return false;
    }

    public boolean isVirtual(Thread thread) {
        return false;
    }

    public long threadId(Thread thread) {
        return ThreadIdResolver.getThreadId(thread);
    }

    /**
     * Without virtual threads there is no carrier to pin or unpin.
     */
    public void pinCarrier() {
    }

    public void unpinCarrier() {
    }

    /**
     * Runs the operation on the calling thread and returns its result.
     */
    public <T> T runUnpinned(Supplier<T> operation) {
        return operation.get();
    }

    /**
     * Exports a package of the module of the given class to this class's module; nothing to do
     * before Java 9.
     */
    public void addExports(Class<?> moduleClass, String packageName) {
    }
}
