/*
 * Adds a resetData flag to a recording option. writeState writes it after the enabled flag and
 * only for resettable types, so THREAD, VM_TELEMETRY and COMPLEXITY never get it.
 */
package com.zendeno.action;

import org.jdom2.Element;

public class ResetDataOption extends RecordingOption {
	public static final String NAME = "resetData";

	private boolean resetData = false;

	public ResetDataOption(RecordingType type) {
		super(type);
	}

	public boolean isResetData() {
		return resetData;
	}

	public void setResetData(boolean resetData) {
		this.resetData = resetData;
	}

	@Override
	protected void writeState(Element e) {
		super.writeState(e);
		if (getType().isResettable()) {
			writeBoolean(e, NAME, resetData, false);
		}
	}
}
