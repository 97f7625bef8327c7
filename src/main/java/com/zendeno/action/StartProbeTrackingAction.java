/*
 * Trigger action that starts probe tracking. All state and persistence come from
 * ProbeTrackingAction. This class adds only its name, its factory entry and the two constructors:
 * one for an empty action and one taking a probe name and TrackingInfo.
 */
package com.zendeno.action;

import com.zendeno.agent.probe.structures.TrackingInfo;

public class StartProbeTrackingAction extends ProbeTrackingAction {
	public static final String NAME = "startProbeTracking";

	public static final com.zendeno.trigger.ActionFactory TYPE = new com.zendeno.trigger.ActionFactory() {
		public String getName() {
			return StartProbeTrackingAction.NAME;
		}

		public Class<? extends com.zendeno.trigger.TriggerAction> getActionClass() {
			return StartProbeTrackingAction.class;
		}
	};

	public StartProbeTrackingAction() {
		super(NAME);
	}

	public StartProbeTrackingAction(String probeName, TrackingInfo trackingInfo) {
		super(NAME, probeName, trackingInfo);
	}
}
