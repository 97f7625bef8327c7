/*
 * Defines the "stopProbeRecording" action on top of ProbeAction; FACTORY exposes the key and
 * class, and the two constructors pass that key to ProbeAction, one of them together with a name.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

/**
 * Action that stops probe recording.
 */
public class StopProbeRecordingAction extends ProbeAction {
    public static final String ACTION_NAME = "stopProbeRecording";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return StopProbeRecordingAction.class;
        }
    };

    public StopProbeRecordingAction() {
        super(ACTION_NAME);
    }

    public StopProbeRecordingAction(String name) {
        super(ACTION_NAME, name);
    }
}
