/*
 * Dumps the monitors into the current monitors view and then shows that view through the session
 * window's view manager.
 */
package com.zendeno.frontend.views.monitors.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.views.ProfilerView;
import com.zendeno.frontend.views.monitors.FrontendStrings;

import java.awt.event.ActionEvent;

/**
 * Dumps the monitors of the profiled JVM into the current monitors view and shows that view.
 */
public class DumpMonitorsAction extends BaseAction {
    private final ProfilerView profilerView;

    public DumpMonitorsAction(ProfilerView profilerView) {
        this.profilerView = profilerView;
        setText(FrontendStrings.get("dump.monitors.action"));
        Dialogs.loadIcon("monitor_dump.svg").applyTo(this);
        // The action starts enabled only if the connection is live at the time the action is
        // built.
        setEnabled(profilerView.getMainPanel().getConnection().isLive());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dump is requested before the view is brought forward, and both steps go through the
        // profiler view's current monitors view.
        profilerView.getCurrentMonitorsView().dumpMonitors();
        profilerView.getMainPanel().getViewRegistry().getViewManager().showView(profilerView.getCurrentMonitorsView());
    }
}
