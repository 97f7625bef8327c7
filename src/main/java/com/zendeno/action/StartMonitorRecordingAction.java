package com.zendeno.action;

import org.jdom2.Element;

public class StartMonitorRecordingAction extends com.zendeno.config.trigger.TriggerAction {
	public static final String NAME = "startMonitorRecording";

	public static final com.zendeno.trigger.ActionFactory TYPE = new com.zendeno.trigger.ActionFactory() {
		public String getName() {
			return StartMonitorRecordingAction.NAME;
		}

		public Class<? extends com.zendeno.config.trigger.TriggerAction> getActionClass() {
			return StartMonitorRecordingAction.class;
		}
	};

	public StartMonitorRecordingAction() {
		super(NAME);
	}

	/**
	 * These setters fire no property change, so listeners do not see threshold edits.
	 */
	private int blockingThreshold = 1_000;
	private int waitingThreshold = 100_000;

	public int getBlockingThreshold() {
		return blockingThreshold;
	}

	public void setBlockingThreshold(int blockingThreshold) {
		this.blockingThreshold = blockingThreshold;
	}

	public int getWaitingThreshold() {
		return waitingThreshold;
	}

	public void setWaitingThreshold(int waitingThreshold) {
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
		// These are written without a default, so both values are always stored, even when
		// unchanged.
		writeInt(e, "blockingThreshold", blockingThreshold);
		writeInt(e, "waitingThreshold", waitingThreshold);
	}
}
