/*
 * Trigger action that holds a sleep length as a count plus a time unit, and a continueOnShutdown
 * flag. Each setter fires an event with the old and new value before storing it. read passes the
 * current values as fallbacks, and write passes defaults equal to the field initializers.
 */
package com.zendeno.action;

import org.jdom2.Element;

public class SleepAction extends com.zendeno.trigger.TriggerAction {
	public static final String NAME = "sleep";

	public static final com.zendeno.trigger.ActionFactory TYPE = new com.zendeno.trigger.ActionFactory() {
		public String getName() {
			return SleepAction.NAME;
		}

		public Class<? extends com.zendeno.trigger.TriggerAction> getActionClass() {
			return SleepAction.class;
		}
	};

	/**
	 * Resolved once from the code "m", with MINUTES as the second argument. It is both the initial
	 * unit and the default passed by write.
	 */
	private static final com.zendeno.trigger.TriggerTimeUnit DEFAULT_UNIT = com.zendeno.trigger.TriggerTimeUnit.fromCode(
			"m", com.zendeno.trigger.TriggerTimeUnit.MINUTES);

	/**
	 * The initial count of 1 is repeated as the write default.
	 */
	private int time = 1;
	private com.zendeno.trigger.TriggerTimeUnit timeUnit = DEFAULT_UNIT;
	private boolean continueOnShutdown = false;

	public SleepAction() {
		super(NAME);
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		firePropertyChange("time", this.time, time);
		this.time = time;
	}

	public com.zendeno.trigger.TriggerTimeUnit getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(com.zendeno.trigger.TriggerTimeUnit timeUnit) {
		firePropertyChange("timeUnit", this.timeUnit, timeUnit);
		this.timeUnit = timeUnit;
	}

	public boolean isContinueOnShutdown() {
		return continueOnShutdown;
	}

	public void setContinueOnShutdown(boolean continueOnShutdown) {
		firePropertyChange("continueOnShutdown", this.continueOnShutdown, continueOnShutdown);
		this.continueOnShutdown = continueOnShutdown;
	}

	@Override
	public void read(Element e) {
		super.read(e);
		time = readInt(e, "time", time);
		// The cast is needed because readEnum works on the general Enum type; the stored
		// value is the fallback.
		timeUnit = (com.zendeno.trigger.TriggerTimeUnit) readEnum(e, "timeUnit", timeUnit);
		continueOnShutdown = readBoolean(e, "continueOnShutdown", continueOnShutdown);
	}

	@Override
	public void write(Element e) {
		// Each default matches the field's initial value: 1, DEFAULT_UNIT and false. A new action
		// therefore writes its values against identical defaults.
		writeInt(e, "time", time, 1);
		writeEnum(e, "timeUnit", timeUnit, DEFAULT_UNIT);
		writeBoolean(e, "continueOnShutdown", continueOnShutdown, false);
	}
}
