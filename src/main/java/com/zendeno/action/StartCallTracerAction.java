/*
 * Trigger action carrying the call tracer's settings: a cap, a recordFiltered flag and a resetData
 * flag. Each setter fires an event keyed like its XML key before storing. read and write use the
 * same three keys.
 */
package com.zendeno.action;

import org.jdom2.Element;

public class StartCallTracerAction extends com.zendeno.trigger.TriggerAction {
	public static final String NAME = "startCallTracer";

	public static final com.zendeno.trigger.ActionFactory TYPE = new com.zendeno.trigger.ActionFactory() {
		public String getName() {
			return StartCallTracerAction.NAME;
		}

		public Class<? extends com.zendeno.trigger.TriggerAction> getActionClass() {
			return StartCallTracerAction.class;
		}
	};

	public StartCallTracerAction() {
		super(NAME);
	}

	/**
	 * The initial values 100_000, false and true are repeated as the defaults in write. Changing
	 * one without the other makes them disagree.
	 */
	private int cap = 100_000;
	private boolean recordFiltered = false;
	private boolean resetData = true;

	public int getCap() {
		return cap;
	}

	public void setCap(int cap) {
		firePropertyChange("cap", this.cap, cap);
		this.cap = cap;
	}

	public boolean isResetData() {
		return resetData;
	}

	public void setResetData(boolean resetData) {
		firePropertyChange("resetData", this.resetData, resetData);
		this.resetData = resetData;
	}

	public boolean isRecordFiltered() {
		return recordFiltered;
	}

	public void setRecordFiltered(boolean recordFiltered) {
		firePropertyChange("recordFiltered", this.recordFiltered, recordFiltered);
		this.recordFiltered = recordFiltered;
	}

	@Override
	public void read(Element e) {
		super.read(e);
		// Each read passes the current value as its fallback, so a freshly made action starts from
		// 100_000, false and true.
		cap = readInt(e, "cap", cap);
		recordFiltered = readBoolean(e, "recordFiltered", recordFiltered);
		resetData = readBoolean(e, "resetData", resetData);
	}

	@Override
	public void write(Element e) {
		// resetData's default is true, unlike the false defaults of the other flags in these
		// actions.
		writeInt(e, "cap", cap, 100_000);
		writeBoolean(e, "recordFiltered", recordFiltered, false);
		writeBoolean(e, "resetData", resetData, true);
	}
}
