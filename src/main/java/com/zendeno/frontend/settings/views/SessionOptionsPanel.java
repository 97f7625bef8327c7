/*
 * Two spinners edit the blocking and waiting thresholds of the profiler view's recording settings.
 * Each change listener writes the spinner's value straight into that settings object, so there is
 * no separate apply step.
 */
package com.zendeno.frontend.settings.views;

import com.zendeno.action.StartMonitorRecordingAction;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.views.ProfilerView;
import com.zendeno.frontend.views.monitors.FrontendStrings;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * The session's monitor recording thresholds, in microseconds; changes apply to the next
 * recording.
 */
public class SessionOptionsPanel extends JPanel {

    public SessionOptionsPanel(MainPanel mainPanel) {
        super(new MigLayout("", "[][]"));
        // The same settings object the profiler view uses to start monitor recordings.
        StartMonitorRecordingAction settings = mainPanel.getViewRegistry().getView(ProfilerView.class).getRecordingSettings();
        // Range 0 to Integer.MAX_VALUE in steps of 100; a stored threshold outside that range
        // makes SpinnerNumberModel throw IllegalArgumentException.
        JSpinner blocking = new JSpinner(new SpinnerNumberModel(settings.getBlockingThreshold(), 0, Integer.MAX_VALUE, 100));
        // The int-based model holds Integer values, so the cast holds.
        blocking.addChangeListener(e -> settings.setBlockingThreshold((Integer)blocking.getValue()));
        // Same range, in steps of 1000.
        JSpinner waiting = new JSpinner(new SpinnerNumberModel(settings.getWaitingThreshold(), 0, Integer.MAX_VALUE, 1000));
        waiting.addChangeListener(e -> settings.setWaitingThreshold((Integer)waiting.getValue()));
        add(new JLabel(FrontendStrings.get("blocking.threshold.label")));
        add(blocking, "wrap");
        add(new JLabel(FrontendStrings.get("waiting.threshold.label")));
        add(waiting);
    }
}
