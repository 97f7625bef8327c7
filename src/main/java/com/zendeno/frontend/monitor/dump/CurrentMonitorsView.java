/*
 * Shows monitor records delivered by CurrentMonitorsNotification, using a DumpController that
 * decides which card is shown. dumpMonitors asks the controller for a dump and switches to the
 * split pane right away. handleRecord takes any new records and switches cards on the event thread
 * when the controller's update returns true. Stopping the session clears the controller and
 * returns to the record notice card, and clearing data resets it.
 */
package com.zendeno.frontend.monitor.dump;

import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.toolbar.ActionGroupBuilder;
import com.welneria.framework.gui.toolbar.ToolBarBuilder;
import com.zendeno.core.comm.notifications.ComplexityInfo;
import com.zendeno.core.comm.notifications.CurrentMonitorsNotification;
import com.zendeno.core.comm.notifications.MonitorNotification;
import com.zendeno.core.comm.notifications.Notification;
import com.zendeno.frontend.settings.views.SessionOptionsPanel;
import com.zendeno.frontend.common.view.CardView;
import com.zendeno.frontend.common.view.OptionsSupport;
import com.zendeno.frontend.common.view.table.detail.StackPanelBuilder;
import com.zendeno.frontend.views.ComplexityHost;
import com.zendeno.frontend.views.ProfilerView;
import com.zendeno.frontend.views.ViewKind;
import com.zendeno.frontend.views.monitors.DumpController;
import com.zendeno.frontend.views.monitors.FrontendStrings;
import com.zendeno.frontend.views.monitors.actions.DumpMonitorsAction;
import com.zendeno.frontend.MainPanel;

import java.util.Objects;

public class CurrentMonitorsView extends AbstractStackTraceView implements ComplexityHost {
    private DumpController dumpController;

    public CurrentMonitorsView(ProfilerView profilerFrontend, boolean global) {
        super(profilerFrontend, ViewKind.CURRENT_MONITORS, global);
    }

    @Override
    public OptionsSupport.Factory<SessionOptionsPanel> getOptionsFactory() {
        return () -> new SessionOptionsPanel((MainPanel) getMainPanel());
    }

    @Override
    protected Class<? extends Notification> getRecordClass() {
        return CurrentMonitorsNotification.class;
    }

    @Override
    protected boolean hasExactStackTraces() {
        // Not exact, so the stack help shows DEFAULT_NOTICE and both lists are marked non-exact.
        return false;
    }

    @Override
    protected BaseAction getNoticeAction() {
        return getProfilerFrontend().getDumpAction();
    }

    @Override
    protected String getDumpLabel() {
        return FrontendStrings.format("press.dump.monitors.label", "*");
    }

    @Override
    protected MonitorShowPanel createShowPanel() {
        // Adds the dump controller on its own spanning row after the inherited filter panel;
        // dumpController is set in createControllers and must exist by the time buildPanel runs.
        return new MonitorShowPanel(this) {
            @Override
            protected void buildPanel() {
                super.buildPanel();

                add(dumpController, "spanx, growx, wrap");
            }
        };
    }

    @Override
    protected void handleRecord(MonitorNotification notification) {
        CurrentMonitorsNotification monitorNotification = (CurrentMonitorsNotification) notification;
        // A notification without records leaves the current records in place; only the dump stored
        // by the base class changes.
        if (monitorNotification.hasRecords()) {
            synchronized (getLock()) {
                // The list is swapped for the notification's list, under the same lock that
                // reselectStacks takes.
                records = monitorNotification.getRecords();
            }
            refreshStacks();
        }

        // Checked for every notification, with or without records; on true, the card switch and
        // revalidation run on the event thread.
        if (dumpController.update(monitorNotification, this)) {
            GuiUtils.runOnEdt(() -> {
                showCard("splitPaneEnabled");
                ((MainPanel) getMainPanel()).revalidateViews();
            });
        }
    }

    @Override
    protected void createControllers() {
        super.createControllers();

        dumpController = new DumpController((MainPanel) getMainPanel());
    }

    @Override
    protected CardView.Card getInitialCard() {
        // A card the controller holds takes precedence over the base class's initial card.
        CardView.Card current = dumpController.getCard();
        if (current != null) {
            return current;
        } else {
            return super.getInitialCard();
        }
    }

    @Override
    public void clearData() {
        super.clearData();

        // The controller is reset after the base clear has emptied the records.
        dumpController.reset();
    }

    @Override
    protected void addMenuActions(ActionGroupBuilder layout) {
        // The dump action goes in the leading group, ahead of the select owner action that the
        // base adds at the trailing end.
        layout.add(getDumpAction(), ActionGroupBuilder.LEADING);
        super.addMenuActions(layout);
    }

    @Override
    protected void addToolBarActions(ToolBarBuilder toolbar) {
        toolbar.add(getDumpAction(), ToolBarBuilder.LEADING);
        super.addToolBarActions(toolbar);
    }

    private DumpMonitorsAction getDumpAction() {
        return getProfilerFrontend().getDumpAction();
    }

    @Override
    public void viewActivated() {
        super.viewActivated();

        // Recording is switched on only when notifications are live and the record notice card is
        // the one shown.
        if (((MainPanel) getMainPanel()).getNotifications().isLive() && getShownCard().equals(RECORD_NOTICE_NAME)) {
            getProfilerFrontend().setRecording(true);
        }
    }

    @Override
    public void sessionStopped() {
        super.sessionStopped();

        dumpController.clear();
        showCard(RECORD_NOTICE_NAME);
    }

    public void dumpMonitors() {
        // The split pane is shown straight after the request, without waiting for the resulting
        // notification.
        dumpController.requestDump();
        enableSplitPane();
    }

    //////////////////////////////////////////////////////////////////////////
    // ComplexityHost implementation

    @Override
    public boolean acceptsComplexity(ComplexityInfo.Level newComplexity) {
        // Any limited complexity level is refused.
        return !newComplexity.isLimited();
    }

    @Override
    protected boolean isSplitPaneShown() {
        // Objects.equals keeps this false, rather than throwing, when no card has been shown yet.
        return Objects.equals(getShownCard(), "splitPaneEnabled");
    }

    @Override
    protected StackPanelBuilder createPanelBuilder() {
        return createShowPanel();
    }
}
