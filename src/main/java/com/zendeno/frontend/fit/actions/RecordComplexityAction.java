/*
 * Recording toggle for the complexity view. It fills in the RecordingAction hooks with its own
 * texts, icon and recording events, and switches the host view's recorder on or off.
 * onComplexityEvent passes recording-state messages for the view's session on to
 * updateRecordingState. The setEnabled override enables the action only while the session's
 * complexity config allows recording.
 */
package com.zendeno.frontend.fit.actions;

import com.welneria.framework.gui.ActionIcon;
import com.zendeno.core.data.RecordingEvent;
import com.zendeno.core.comm.messages.RecordingStateMessage;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.views.ComplexityHostView;
import com.zendeno.frontend.views.common.actions.RecordingAction;
import com.zendeno.frontend.views.cpu.ComplexityMessages;

public class RecordComplexityAction extends RecordingAction {
    /**
     * Loaded once when the class loads and shared by every instance.
     */
    private static final ActionIcon ICON = Dialogs.loadIcon("record_complexity.svg");

    private ComplexityHostView panel;

    public RecordComplexityAction(ComplexityHostView panel) {
        super(panel.getMainPanel());

        this.panel = panel;
        // With false, the && in the setEnabled override short-circuits, so the session context is
        // not consulted during construction.
        setEnabled(false);

        initState();
    }

    @Override
    protected void performRecording(boolean on) {
        panel.getRecorder().setRecording(on);
    }

    @Override
    protected RecordingEvent getRecordingEvent(boolean on) {
        // Example: true reports COMPLEXITY_START and false reports COMPLEXITY_STOP.
        return on ? RecordingEvent.COMPLEXITY_START : RecordingEvent.COMPLEXITY_STOP;
    }

    @Override
    public String getViewName() {
        return "complexity";
    }

    @Override
    protected ActionIcon getIcon() {
        return ICON;
    }

    @Override
    protected String getLabel() {
        return ComplexityMessages.getString("record.complexity.label");
    }

    @Override
    public String getStartName() {
        return ComplexityMessages.getString("record.complexity.action");
    }

    @Override
    protected String getStartToolbarText() {
        return ComplexityMessages.getString("record.complexity.toolbar");
    }

    @Override
    protected String getStartDescription() {
        return ComplexityMessages.getString("record.complexity.description");
    }

    @Override
    public String getStopName() {
        return ComplexityMessages.getString("stop.complexity.action");
    }

    @Override
    protected String getStopToolbarText() {
        return ComplexityMessages.getString("stop.complexity.toolbar");
    }

    @Override
    protected String getStopDescription() {
        return ComplexityMessages.getString("stop.complexity.description");
    }

    public void onComplexityEvent(RecordingStateMessage message) {
        // Messages for other sessions are ignored, so several complexity views do not change each
        // other's recording state.
        if (message.isFor(panel.getSessionKey()))
            updateRecordingState(message.isRecording(), message.getTimestamp());
    }

    @Override
    public void setEnabled(boolean b) {
        // Example: setEnabled(true) while recording is disabled in the complexity config still
        // leaves the action disabled.
        super.setEnabled(b && getSessionContext().getSessionConf().getComplexityConfig().isRecordingEnabled());
    }
}
