package com.zendeno.core.model;

import java.util.List;

/**
 * The threads seen in a session.
 */
public interface ThreadSource {
    /**
     * Lookups in this list by ThreadDescriptor compare thread ids only.
     */
    List<ThreadDescriptor> getThreads();
}
