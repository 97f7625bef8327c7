package com.zendeno.frontend;

import com.zendeno.config.probe.ProbeConfig;
import com.zendeno.frontend.views.probes.ProbeViewHost;
import com.zendeno.integrations.commands.SetRecordingCommand;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Switches the recordings of a session: CPU recording and the recording of its probes. A snapshot
 * records nothing, so there they are left alone.
 */
public class RecordingController {
    private final MainPanel mainPanel;

    public RecordingController(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    public void setRecording(SetRecordingCommand command) {
        if (!mainPanel.getConnection().isLive()) {
            return;
        }
        try {
            if (command.getCpu()) {
                mainPanel.getConnection().startCpuRecording();
            } else {
                mainPanel.getConnection().stopCpuRecording();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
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
            if (host.getProbe().getId().equals(probeName)) {
                host.setActive(enabled);
            }
        }
    }

    /**
     * The probes that the session's settings enable start recording.
     */
    public void applyInitialRecording() {
        for (ProbeViewHost host : mainPanel.getViewRegistry().getViews(ProbeViewHost.class)) {
            ProbeConfig probe = mainPanel.getConfigSyncer().getProbe(host.getProbe().getId());
            if (probe != null && probe.isEnabled()) {
                host.setActive(true);
            }
        }
    }
}
