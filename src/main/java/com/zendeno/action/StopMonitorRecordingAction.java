/*
 * Defines a parameterless action under the key "stopMonitorRecording"; FACTORY returns that key
 * and this class, and the constructor passes the same key to TriggerAction. It has no fields and
 * no read or write overrides.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

/**
 * Action that stops monitor recording.
 */
public class StopMonitorRecordingAction extends TriggerAction {
    public static final String ACTION_NAME = "stopMonitorRecording";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return StopMonitorRecordingAction.class;
        }
    };

    public StopMonitorRecordingAction() {
        super(ACTION_NAME);
    }
}
