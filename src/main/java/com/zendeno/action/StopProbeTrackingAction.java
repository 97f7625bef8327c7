/*
 * Defines the "stopProbeTracking" action on top of ProbeTrackingAction; FACTORY exposes the key
 * and class, the no-argument constructor passes only the key, and the other forwards a name and
 * TrackingInfo with it. It adds no fields of its own.
 */
package com.zendeno.action;

import com.zendeno.agent.probe.structures.TrackingInfo;
import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

/**
 * Action that stops probe tracking.
 */
public class StopProbeTrackingAction extends ProbeTrackingAction {
    public static final String ACTION_NAME = "stopProbeTracking";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return StopProbeTrackingAction.class;
        }
    };

    public StopProbeTrackingAction() {
        super(ACTION_NAME);
    }

    public StopProbeTrackingAction(String name, TrackingInfo trackingInfo) {
        super(ACTION_NAME, name, trackingInfo);
    }
}
