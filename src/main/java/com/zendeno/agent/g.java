package com.zendeno.agent;

import com.zendeno.agent.util.ProfilerScope;

import java.util.concurrent.Flow;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.Supplier;

/**
 * Support based on Flow, LongAdder and StackWalker.
 */
public class g extends j {
    @Override
    public Object wrapPublisher(Object publisher, Supplier<ProfilerScope> contextSupplier) {
        // Anything that is not a Flow.Publisher is returned unchanged.
        if (publisher instanceof Flow.Publisher) {
            return new PublisherWrapper((Flow.Publisher<?>)publisher, contextSupplier);
        } else {
            return publisher;
        }
    }

    @Override
    public LongAdder newAdder() {
        return new LongAdder();
    }

    @Override
    public boolean hasFrame(String className, String methodName) {
        // Checks every frame of the current stack, including this method's own, against both
        // names.
        return StackWalker.getInstance().walk(s -> s.anyMatch(f -> f.getClassName().equals(className) && f.getMethodName().equals(methodName)));
    }

    @Override
    public int indexOfFrame(String[] classNames, String[] methodNames) {
        // classNames and methodNames are parallel arrays, so methodNames must be at least as long.
        // The result is the pair index matched by a matching frame, or -1 if no frame matches.
        return StackWalker.getInstance().walk(s -> s.mapToInt(f -> {
            for(int i = 0; i < classNames.length; ++i) {
                if(f.getClassName().equals(classNames[i]) && f.getMethodName().equals(methodNames[i])) {
                    return i;
                }
            }
            return -1;
            }).filter(i -> i > -1).findAny()).orElse(-1);
    }
}
