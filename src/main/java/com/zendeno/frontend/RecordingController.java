package com.zendeno.frontend;

import com.zendeno.config.probe.ProbeConfig;
import com.zendeno.frontend.views.ComplexityHostView;
import com.zendeno.frontend.views.common.recording.RecordingAction;
import com.zendeno.frontend.views.probes.ProbeViewHost;
import com.zendeno.integrations.commands.SetRecordingCommand;

/**
 * Switches the recordings of a session: CPU recording, through the session window's recording
 * action so the window shows it, and the recording of its probes. A snapshot records nothing, so
 * there they are left alone.
 */
public class RecordingController {
    private final MainPanel mainPanel;

    public RecordingController(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    public void setRecording(SetRecordingCommand command) {
        // A snapshot or an ended session isn't live, so nothing is switched.
        if (!mainPanel.getConnection().isLive()) {
            return;
        }
        RecordingAction action = mainPanel.getViewRegistry().getView(ComplexityHostView.class).getRecordingAction();
        // The action toggles, so it runs only when its state differs from the wanted one. Running
        // it every time would switch CPU recording off again.
        if (action.isActive() != command.getCpu()) {
            action.actionPerformed(null);
        }
    }

    /**
     * The probe is named by its id; a probe the session window doesn't have is left alone.
     */
    public void setProbeRecording(String probeName, boolean enabled) {
        if (!mainPanel.getConnection().isLive()) {
            return;
        }
        for (ProbeViewHost host : mainPanel.getViewRegistry().getViews(ProbeViewHost.class)) {
            // Every host with a matching id is switched, not just the first.
            if (host.getProbe().getId().equals(probeName)) {
                host.setActive(enabled);
            }
        }
    }

    /**
     * The probes that the session's settings enable start recording.
     */
    public void applyInitialRecording() {
        // Unlike the setters, this runs whether or not the session is live. Probes missing from
        // the settings are left alone.
        for (ProbeViewHost host : mainPanel.getViewRegistry().getViews(ProbeViewHost.class)) {
            ProbeConfig probe = mainPanel.getListedSession().getProbe(host.getProbe().getId());
            if (probe != null && probe.isEnabled()) {
                host.setActive(true);
            }
        }
    }
}
