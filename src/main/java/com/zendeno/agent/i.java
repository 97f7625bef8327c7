/*
 * Pins the current virtual thread to its carrier through Continuation, and unpins it later.
 * Platform threads skip both calls. runUnpinned just runs the operation on the calling thread.
 * ContinuationPinner exports jdk.internal.vm in its static initializer, so the export is done
 * before Continuation is first used.
 */
package com.zendeno.agent;

import com.zendeno.agent.probe.diagnostics.ErrorReporter;
import com.zendeno.agent.util.ModuleHelper;

import java.util.function.Supplier;

import jdk.internal.vm.Continuation;

public class i extends h {
    @Override
    public void pinCarrier() {
        if(isCurrentVirtual()) {
            ContinuationPinner.pin();
        }
    }

    @Override
    public void unpinCarrier() {
        if(isCurrentVirtual()) {
            ContinuationPinner.unpin();
        }
    }

    @Override
    public <T> T runUnpinned(Supplier<T> operation) {
        return operation.get();
    }

    static class ContinuationPinner {
        static {
            ModuleHelper.addExports(String.class, "jdk.internal.vm");
        }

        /**
         * A failure to pin or unpin is reported and not rethrown, so the caller carries on either
         * way.
         */
        public static void pin() {
            try {
                Continuation.pin();
            } catch (Throwable throwable) {
                ErrorReporter.report(throwable);
            }
        }

        public static void unpin() {
            try {
                Continuation.unpin();
            } catch (Throwable throwable) {
                ErrorReporter.report(throwable);
            }
        }
    }
}
