/*
 * Keeps a session's monitor data and the actions and views built on it. The constructor creates
 * the monitor data from the connection and notifications, registers this host, then builds the
 * dump action, a recording toggle, and the current-monitors and history views. It adds both views
 * to the view manager under the localized titles of their kinds. The toggle asks the monitor data
 * whether it is recording, so the recording state lives there and not in the action. setRecording
 * reads the blocking and waiting thresholds from a StartMonitorRecordingAction that is kept only
 * as a settings holder.
 */
package com.zendeno.frontend.views;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.views.ViewManager;
import com.zendeno.action.StartMonitorRecordingAction;
import com.zendeno.core.session.MonitorData;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.common.view.FrontendView;
import com.zendeno.frontend.common.view.RecordSource;
import com.zendeno.frontend.monitor.dump.CurrentMonitorsView;
import com.zendeno.frontend.views.monitors.FrontendStrings;
import com.zendeno.frontend.views.monitors.actions.DumpMonitorsAction;
import com.zendeno.frontend.views.monitors.history.MonitorHistoryView;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The host of a session's monitor views: the current monitors and the monitor history, with the
 * session's monitor data, the dump action and monitor recording with its thresholds.
 */
public class ProfilerView implements FrontendView {
    private final MainPanel mainPanel;
    private final MonitorData monitors;
    /**
     * Thresholds are read at each start, so a change made between recordings applies to the next
     * one.
     */
    private final StartMonitorRecordingAction recordingSettings = new StartMonitorRecordingAction();
    private final DumpMonitorsAction dumpAction;
    private final BaseAction recordingAction;
    private final CurrentMonitorsView currentMonitorsView;
    private final MonitorHistoryView historyView;

    public ProfilerView(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
        // The monitor data is created before the host is registered or any view is built with it.
        monitors = new MonitorData(mainPanel.getConnection(), mainPanel.getNotifications());
        mainPanel.getViewRegistry().register(this);
        dumpAction = new DumpMonitorsAction(this);
        recordingAction = new BaseAction() {
            {
                setText(FrontendStrings.get("start.monitor.recording.action"));
                // Enabled only if the connection is live when the view is built.
                setEnabled(mainPanel.getConnection().isLive());
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Flips the monitor data's current state.
                setRecording(!monitors.isRecording());
            }
        };
        currentMonitorsView = new CurrentMonitorsView(this, true);
        historyView = new MonitorHistoryView(this, true);
        ViewManager viewManager = mainPanel.getViewRegistry().getViewManager();
        viewManager.addView(currentMonitorsView.getViewKind().getTitle(), currentMonitorsView);
        viewManager.addView(historyView.getViewKind().getTitle(), historyView);
    }

    public MainPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * The thresholds of monitor recording.
     */
    public StartMonitorRecordingAction getRecordingSettings() {
        return recordingSettings;
    }

    public MonitorData getMonitors() {
        return monitors;
    }

    public RecordSource.Factory<MainPanel> getRecordSourceFactory() {
        // Each call of the factory makes a new record source for this window.
        return () -> new SessionRecordSource(mainPanel);
    }

    public DumpMonitorsAction getDumpAction() {
        return dumpAction;
    }

    public BaseAction getRecordingAction() {
        return recordingAction;
    }

    public CurrentMonitorsView getCurrentMonitorsView() {
        return currentMonitorsView;
    }

    /**
     * Switches monitor recording; the history view shows its table while recording.
     */
    public void setRecording(boolean recording) {
        try {
            if (recording) {
                // If starting throws, the split pane is not enabled and the action text stays
                // unchanged.
                monitors.startRecording(recordingSettings.getBlockingThreshold(), recordingSettings.getWaitingThreshold());
                historyView.enableSplitPane();
            } else {
                // Stopping leaves the history view's split pane as it is.
                monitors.stopRecording();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The text follows the requested state; it is not read back from the monitor data.
        recordingAction.setText(FrontendStrings.get(recording ? "stop.monitor.recording.action" : "start.monitor.recording.action"));
    }
}
