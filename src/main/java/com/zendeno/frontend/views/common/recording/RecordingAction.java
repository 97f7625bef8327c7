/*
 * Toggles CPU or allocation recording in the profiled JVM. It keeps its own active flag and
 * switches the action text between start and stop message keys built from the recording type's XML
 * name.
 */
package com.zendeno.frontend.views.common.recording;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.action.RecordingType;
import com.zendeno.core.session.AllocationData;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.Messages;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Starts and stops CPU or allocation recording in the profiled JVM.
 */
public class RecordingAction extends BaseAction {
    private final MainPanel mainPanel;
    private final RecordingType type;
    private boolean active;

    public RecordingAction(MainPanel mainPanel) {
        // CPU is the default type.
        this(mainPanel, RecordingType.CPU);
    }

    public RecordingAction(MainPanel mainPanel, RecordingType type) {
        this.mainPanel = mainPanel;
        this.type = type;
        setText(Messages.get("start." + type.getXmlName() + ".recording.action"));
        // Enabled only if the connection is live when the action is built.
        setEnabled(mainPanel.getConnection().isLive());
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (type == RecordingType.ALLOCATION) {
                // A rate of 0 stops allocation recording, and the default rate starts it.
                mainPanel.getConnection().getAllocations().record(mainPanel.getConnection().getAgent(), active ? 0 : AllocationData.DEFAULT_RATE);
            } else if (active) {
                mainPanel.getConnection().stopCpuRecording();
            } else {
                mainPanel.getConnection().startCpuRecording();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        // The flag flips only after the call returns, so an IOException leaves both the flag and
        // the text unchanged.
        active = !active;
        setText(Messages.get((active ? "stop." : "start.") + type.getXmlName() + ".recording.action"));
    }
}
