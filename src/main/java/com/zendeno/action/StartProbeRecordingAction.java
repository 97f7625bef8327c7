/*
 * Probe action that records one probe's events together with a per-probe array of special flags.
 * The array length is the special count of the builtin probe with the current name. The array is
 * rebuilt all false when the two-argument constructor runs, when the name changes and on every
 * read. For a name with no builtin probe it is null.
 */
package com.zendeno.action;

import com.zendeno.config.BuiltinProbe;

import java.util.Objects;

import org.jdom2.Element;

public class StartProbeRecordingAction extends ProbeAction {
	public static final String NAME = "startProbeRecording";

	public static final com.zendeno.trigger.ActionFactory TYPE = new com.zendeno.trigger.ActionFactory() {
		public String getName() {
			return StartProbeRecordingAction.NAME;
		}

		public Class<? extends com.zendeno.trigger.TriggerAction> getActionClass() {
			return StartProbeRecordingAction.class;
		}
	};

	public StartProbeRecordingAction() {
		super(NAME);
	}

	public StartProbeRecordingAction(String probeName, boolean events) {
		super(NAME, probeName);
		// createSpecialFlags reads the probe name, so it can run only after super has stored that
		// name.
		this.events = events;
		recordSpecial = createSpecialFlags();
	}

	private boolean events = false;
	private boolean[] recordSpecial;

	public boolean isEvents() {
		return events;
	}

	public void setEvents(boolean events) {
		firePropertyChange("events", this.events, events);
		this.events = events;
	}

	public boolean[] getRecordSpecial() {
		return recordSpecial;
	}

	public void setRecordSpecial(boolean value, int index) {
		// Throws if recordSpecial is null or if index lies outside 0 to the probe's special count
		// minus one.
		firePropertyChange("recordSpecial", recordSpecial[index], value);
		recordSpecial[index] = value;
	}

	@Override
	public void setProbeName(String name) {
		String old = getProbeName();
		super.setProbeName(name);
		// Setting the same name again keeps the current flags. A different name discards them for
		// a fresh array sized to the new probe.
		if (!Objects.equals(old, name)) {
			recordSpecial = createSpecialFlags();
		}
	}

	@Override
	public void read(Element e) {
		super.read(e);
		events = readBoolean(e, "events", events);
		// The new array is sized for the name super.read just loaded, and readBooleans then fills
		// in the stored flags.
		recordSpecial = createSpecialFlags();
		readBooleans(e, "recordSpecial", recordSpecial);
	}

	@Override
	public void write(Element e) {
		super.write(e);
		writeBoolean(e, "events", events, false);
		// An all-false array of the same size serves as the comparison default.
		writeBooleans(e, "recordSpecial", recordSpecial, createSpecialFlags());
	}

	private boolean[] createSpecialFlags() {
		BuiltinProbe probe = BuiltinProbe.byName(getProbeName());
		if (probe != null) {
			return new boolean[probe.getSpecialCount()];
		} else {
			return null;
		}
	}
}
