/*
 * Wraps a Flow.Publisher so that every subscription runs inside a ProfilerScope taken from the
 * supplier. Calls going toward the publisher (subscribe, request) run in the scope's upstream
 * mode, and signals going to the subscriber run in its downstream mode. ContextSubscriber sits in
 * the middle: it subscribes to the wrapped publisher and is handed to the real subscriber as its
 * subscription. Each enterUpstream or enterDownstream is paired with restore of its handle in a
 * finally block, so the previous state comes back even when a call throws.
 */
package com.zendeno.agent;

import com.zendeno.agent.util.ProfilerScope;

import java.util.concurrent.Flow;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

final class PublisherWrapper implements Flow.Publisher<Object> {
    private final Flow.Publisher<?> publisher;
    private final Supplier<ProfilerScope> contextSupplier;

    PublisherWrapper(Flow.Publisher<?> publisher, Supplier<ProfilerScope> contextSupplier) {
        this.publisher = publisher;
        this.contextSupplier = contextSupplier;
    }

    @Override
    public void subscribe(Flow.Subscriber<? super Object> subscriber) {
        // A null subscriber goes straight to the wrapped publisher, which applies its own null
        // check; no scope is taken from the supplier.
        if (subscriber == null) {
            publisher.subscribe(null);
            return;
        }
        ProfilerScope context = contextSupplier.get();
        // With no scope there is nothing to track, so the subscriber is attached directly with no
        // wrapper.
        if (context == null) {
            publisher.subscribe(subscriber);
            return;
        }
        ContextSubscriber contextSubscriber = new ContextSubscriber(subscriber, context);
        int contextHandle = context.enterUpstream();
        try {
            publisher.subscribe(contextSubscriber);
        } catch (Throwable t) {
            // A throwing subscribe still cancels the wrapper, which releases the scope before the
            // error propagates.
            contextSubscriber.cancelQuietly();
            throw t;
        } finally {
            context.restore(contextHandle);
        }
    }

    /**
     * The inherited boolean becomes true at the first of onError, onComplete or cancel; after that
     * onNext and request do nothing, and compareAndSet lets only that first call tear down the
     * scope.
     */
    private static final class ContextSubscriber extends AtomicBoolean implements Flow.Subscriber<Object>, Flow.Subscription {
        private final Flow.Subscriber<? super Object> downstream;
        private volatile ProfilerScope context;
        private volatile Flow.Subscription upstream;

        private ContextSubscriber(Flow.Subscriber<? super Object> downstream, ProfilerScope context) {
            this.downstream = downstream;
            this.context = context;
        }

        @Override
        public void onSubscribe(Flow.Subscription subscription) {
            // The subscription is stored before downstream.onSubscribe runs, because the
            // subscriber may call request from inside onSubscribe, and request needs upstream to
            // be set.
            upstream = subscription;
            ProfilerScope scope = context;
            int contextHandle = scope.enterDownstream();
            try {
                downstream.onSubscribe(this);
            } catch (Throwable t) {
                cancelQuietly();
                throw t;
            } finally {
                scope.restore(contextHandle);
            }
        }

        @Override
        public void onNext(Object item) {
            if (!get()) {
                ProfilerScope ctx = context;
                // The scope is null once it has been released or completed, so an item arriving
                // after that is dropped.
                if (ctx == null) {
                    return;
                }
                // onItem sees each item before the subscriber gets it.
                ctx.onItem(item);
                int contextHandle = ctx.enterDownstream();
                try {
                    downstream.onNext(item);
                } catch (Throwable t) {
                    cancelQuietly();
                    throw t;
                } finally {
                    ctx.restore(contextHandle);
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (compareAndSet(false, true)) {
                upstream = null;
                ProfilerScope ctx = context;
                // The local ctx keeps the scope usable for this final delivery after
                // releaseContext has cleared the field.
                releaseContext();
                int contextHandle = ctx.enterDownstream();
                try {
                    downstream.onError(throwable);
                } finally {
                    ctx.restore(contextHandle);
                }
            }
        }

        @Override
        public void onComplete() {
            if (compareAndSet(false, true)) {
                upstream = null;
                ProfilerScope ctx = context;
                // Completion calls complete on the scope, while error and cancel call release.
                context = null;
                ctx.complete();
                int contextHandle = ctx.enterDownstream();
                try {
                    downstream.onComplete();
                } finally {
                    ctx.restore(contextHandle);
                }
            }
        }

        @Override
        public void request(long n) {
            Flow.Subscription up = upstream;
            ProfilerScope ctx = context;
            // Requests are ignored before onSubscribe has set upstream and after termination or
            // cancellation.
            if (!get() && up != null && ctx != null) {
                int contextHandle = ctx.enterUpstream();
                try {
                    up.request(n);
                } catch (Throwable t) {
                    cancelQuietly();
                    throw t;
                } finally {
                    ctx.restore(contextHandle);
                }
            }
        }

        @Override
        public void cancel() {
            // Only the first terminal call gets here; it releases the scope and cancels upstream
            // once, then clears upstream so a later request does nothing.
            if (compareAndSet(false, true)) {
                releaseContext();
                Flow.Subscription up = upstream;
                upstream = null;
                if (up != null) {
                    up.cancel();
                }
            }
        }

        private void releaseContext() {
            ProfilerScope ctx = context;
            context = null;
            ctx.release();
        }

        private void cancelQuietly() {
            try {
                cancel();
            } catch (Throwable ignored) {
            }
        }
    }
}
