package com.zendeno.frontend;

import com.welneria.framework.gui.views.ViewManager;
import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.model.ThreadSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of a session window and the threads they can be restricted to.
 */
public class ViewRegistry {
    private final ViewManager viewManager = new ViewManager();
    private final ThreadSource threadSource;
    private final List<Object> hosts = new ArrayList<>();

    public ViewRegistry(ThreadSource threadSource) {
        this.threadSource = threadSource;
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    public void register(Object host) {
        hosts.add(host);
    }

    /**
     * The host of views of the given class.
     */
    public <T> T getView(Class<T> viewClass) {
        // Returns the first matching host in registration order, or null if none matches.
        // Subclasses and interface implementations match too.
        return hosts.stream().filter(viewClass::isInstance).map(viewClass::cast).findFirst().orElse(null);
    }

    /**
     * The hosts of views of the given class.
     */
    public <T> List<T> getViews(Class<T> viewClass) {
        // Matches in registration order; the list is unmodifiable.
        return hosts.stream().filter(viewClass::isInstance).map(viewClass::cast).toList();
    }

    public ThreadDescriptor getThreadDesc(long threadId) {
        // Null when the source has no thread with that id.
        return threadSource.getThreads().stream().filter(thread -> thread.getThreadId() == threadId).findFirst().orElse(null);
    }
}
