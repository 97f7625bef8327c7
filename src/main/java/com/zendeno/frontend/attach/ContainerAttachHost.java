package com.zendeno.frontend.attach;

import com.zendeno.config.ListedSession;

/**
 * The dialog that shows the JVM list of a container.
 */
public interface ContainerAttachHost extends AttachCardHost {
    /**
     * Lays the dialog out again after the list has changed its size.
     */
    void refreshPanel();

    /**
     * The settings of the session for the chosen JVM.
     */
    ListedSession getResult();
}
