/*
 * Defines the "stopRecording" action on top of RecordingAction, which receives the key and
 * optionally the recording types to stop; the only behaviour added is createOption, which builds a
 * plain RecordingOption for each type.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

import java.util.EnumSet;
import java.util.Set;

/**
 * Action that stops recording for a set of recording types.
 */
public class StopRecordingAction extends RecordingAction {
    public static final String ACTION_NAME = "stopRecording";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return StopRecordingAction.class;
        }
    };

    public StopRecordingAction() {
        super(ACTION_NAME);
    }

    public StopRecordingAction(Set<RecordingType> recordingTypes) {
        super(ACTION_NAME, recordingTypes);
    }

    public StopRecordingAction(RecordingType recordingType) {
        // Wraps a single type in an EnumSet so it goes through the set constructor.
        this(EnumSet.of(recordingType));
    }

    @Override
    protected RecordingOption createOption(RecordingType recordingType) {
        return new RecordingOption(recordingType);
    }
}
