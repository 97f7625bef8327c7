package com.zendeno.frontend.views.common.actions;

import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.data.RecordingEvent;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.Messages;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Date;

/**
 * Base of the actions that start and stop a kind of recording. The action shows its start or
 * stop texts by the recording state that the profiled JVM reports; its long description tells
 * when the state last changed, as the recording's label, the event and the time.
 */
public abstract class RecordingAction extends BaseAction {
    private final MainPanel mainPanel;
    private boolean recording;

    protected RecordingAction(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    /**
     * Shows the state before recording has started; subclasses call it at the end of their
     * constructor.
     */
    protected void initState() {
        // The abstract getters used here may read subclass fields, so this runs only after the
        // subclass constructor has set them.
        putValue(ACTION_COMMAND_KEY, getViewName());
        getIcon().applyTo(this);
        showState();
        // Recording can only be switched while the session's connection is live.
        setEnabled(mainPanel.getConnection().isLive());
    }

    public MainPanel getSessionContext() {
        return mainPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Asks for the opposite of the last reported state; the shown state changes only when
        // updateRecordingState reports back.
        performRecording(!recording);
    }

    /**
     * Takes the state the JVM reports; timestamp is in milliseconds since the epoch and is shown
     * as a local time of day.
     */
    public void updateRecordingState(boolean recording, long timestamp) {
        this.recording = recording;
        showState();
        // The key comes from the event's constant name in lower case, so every RecordingEvent
        // constant needs a "recording.event." message.
        String event = Messages.get("recording.event." + getRecordingEvent(recording).name().toLowerCase());
        putValue(LONG_DESCRIPTION, getLabel() + ": " + event + " " + DateFormat.getTimeInstance().format(new Date(timestamp)));
    }

    private void showState() {
        setText(recording ? getStopName() : getStartName());
        setToolbarText(recording ? getStopToolbarText() : getStartToolbarText());
        putValue(SHORT_DESCRIPTION, recording ? getStopDescription() : getStartDescription());
        // SELECTED_KEY keeps toggle buttons bound to this action pressed while recording.
        putValue(SELECTED_KEY, recording);
    }

    protected abstract void performRecording(boolean on);

    /**
     * The event of the recording turned on or off.
     */
    protected abstract RecordingEvent getRecordingEvent(boolean on);

    public abstract String getViewName();

    protected abstract ActionIcon getIcon();

    protected abstract String getLabel();

    public abstract String getStartName();

    protected abstract String getStartToolbarText();

    protected abstract String getStartDescription();

    public abstract String getStopName();

    protected abstract String getStopToolbarText();

    protected abstract String getStopDescription();
}
