/*
 * Trigger action carrying two monitor recording thresholds, blocking starting at 1_000 and waiting
 * at 100_000. Each setter fires an event with the old and new value before storing. read passes
 * the current values as fallbacks.
 */
package com.zendeno.action;

import org.jdom2.Element;

public class StartMonitorRecordingAction extends com.zendeno.trigger.TriggerAction {
	public static final String NAME = "startMonitorRecording";

	public static final com.zendeno.trigger.ActionFactory TYPE = new com.zendeno.trigger.ActionFactory() {
		public String getName() {
			return StartMonitorRecordingAction.NAME;
		}

		public Class<? extends com.zendeno.trigger.TriggerAction> getActionClass() {
			return StartMonitorRecordingAction.class;
		}
	};

	public StartMonitorRecordingAction() {
		super(NAME);
	}

	/**
	 * Both thresholds are plain ints, and no range is checked by the setters or by read.
	 */
	private int blockingThreshold = 1_000;
	private int waitingThreshold = 100_000;

	public int getBlockingThreshold() {
		return blockingThreshold;
	}

	public void setBlockingThreshold(int blockingThreshold) {
		firePropertyChange("blockingThreshold", this.blockingThreshold, blockingThreshold);
		this.blockingThreshold = blockingThreshold;
	}

	public int getWaitingThreshold() {
		return waitingThreshold;
	}

	public void setWaitingThreshold(int waitingThreshold) {
		firePropertyChange("waitingThreshold", this.waitingThreshold, waitingThreshold);
		this.waitingThreshold = waitingThreshold;
	}

	@Override
	public void read(Element e) {
		super.read(e);
		blockingThreshold = readInt(e, "blockingThreshold", blockingThreshold);
		waitingThreshold = readInt(e, "waitingThreshold", waitingThreshold);
	}

	@Override
	public void write(Element e) {
		// This writeInt call takes no default argument, unlike the calls in SleepAction and
		// StartCallTracerAction.
		writeInt(e, "blockingThreshold", blockingThreshold);
		writeInt(e, "waitingThreshold", waitingThreshold);
	}
}
