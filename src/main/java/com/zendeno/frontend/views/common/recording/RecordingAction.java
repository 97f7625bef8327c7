package com.zendeno.frontend.views.common.recording;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.Messages;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Starts and stops CPU recording in the profiled JVM.
 */
public class RecordingAction extends BaseAction {
    private final MainPanel mainPanel;
    private boolean active;

    public RecordingAction(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
        setText(Messages.get("start.cpu.recording.action"));
        setEnabled(mainPanel.getConnection().isLive());
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (active) {
                mainPanel.getConnection().stopCpuRecording();
            } else {
                mainPanel.getConnection().startCpuRecording();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        active = !active;
        setText(Messages.get(active ? "stop.cpu.recording.action" : "start.cpu.recording.action"));
    }
}
