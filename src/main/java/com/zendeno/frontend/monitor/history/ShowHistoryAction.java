/*
 * Action that calls showInHistory on the given monitor history view. It starts disabled, so other
 * code has to enable it before use.
 */
package com.zendeno.frontend.monitor.history;

import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.views.monitors.FrontendStrings;
import com.zendeno.frontend.views.monitors.history.MonitorHistoryView;

import java.awt.event.ActionEvent;

public class ShowHistoryAction extends BaseAction {
    /**
     * Loaded once and shared by all instances, then applied to each action in the constructor.
     */
    private static final ActionIcon icon = Dialogs.loadIcon("history.svg");

    private MonitorHistoryView view;

    public ShowHistoryAction(MonitorHistoryView view) {
        this.view = view;
        
        setText(FrontendStrings.get("show.in.monitor.history.view.action"));
        putValue(SHORT_DESCRIPTION, FrontendStrings.get("show.in.monitor.history.view.description"));
        icon.applyTo(this);
        setToolbarText(FrontendStrings.get("show.in.monitor.history.view.toolbar"));
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.showInHistory();
    }
}
