package com.zendeno.frontend.comparison.tree.base;

import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.session.SessionExecutor;
import com.zendeno.core.settings.types.ExceptionalTimeType;

/**
 * The thread, by name, and the thread state whose samples a CPU comparison counts.
 */
public class ThreadSelection {
    private final String threadName;
    private final ExceptionalTimeType threadStatus;

    /**
     * @param threadName null for all threads
     */
    public ThreadSelection(String threadName, ExceptionalTimeType threadStatus) {
        this.threadName = threadName;
        this.threadStatus = threadStatus;
    }

    /**
     * The selected thread in a snapshot, null for all threads. Thread ids differ between
     * snapshots, so the thread is looked up by its name; a snapshot without it gets a thread that
     * has no samples.
     *
     * @param snapshot the index of the snapshot in the comparison
     */
    public ThreadDescriptor getThreadFilter(int snapshot, SessionExecutor executor) {
        if (threadName == null) {
            return null;
        }
        // The name must match exactly; of several threads with the name, the first listed is used.
        return executor.getThreadInfo().getThreads().stream().filter(thread -> thread.getName().equals(threadName)).findFirst().orElse(new ThreadDescriptor(-1, threadName));
    }

    public ExceptionalTimeType getThreadStatus() {
        return threadStatus;
    }
}
