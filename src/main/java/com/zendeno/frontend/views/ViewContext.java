package com.zendeno.frontend.views;

import com.zendeno.core.comm.requests.ViewSettings;
import com.zendeno.frontend.MainPanel;

/**
 * What a view works in: its session window, its configuration and the thread selection it
 * shares with the other views of its host.
 */
public interface ViewContext {
    /**
     * Called after the user picks a thread; TreeViewBase does not call it while code fills or
     * syncs its thread chooser.
     */
    MainPanel getMainPanel();

    Object getConfig();

    void threadSelectionChanged();

    ViewSettings getViewSettings();
}
