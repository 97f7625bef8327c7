/*
 * Lists the recording types, each with its XML element name, its display label and whether its
 * data may be reset. toString returns the label.
 */
package com.zendeno.action;

import com.welneria.xsdgen.api.XsdEnumValueGetter;
import com.zendeno.config.ConfigMessages;

import java.util.EnumSet;

public enum RecordingType {
	/**
	 * Only CPU and ALLOCATION are resettable, so only they can carry a resetData flag in
	 * ResetDataOption and StartRecordingAction. Labels are looked up from ConfigMessages when the
	 * enum initializes.
	 */
	CPU("cpu", ConfigMessages.get("recording.type.cpu.data.radio"), true), ALLOCATION("allocation",
			ConfigMessages.get("recording.type.allocation.radio"), true), THREAD("thread",
			ConfigMessages.get("recording.type.thread.radio"), false), VM_TELEMETRY("telemetry",
			ConfigMessages.get("recording.type.vm.telemetry.radio"), false), COMPLEXITY(
			"complexity", ConfigMessages.get("recording.type.complexity.radio"), false), ;

	private final String label;
	private final String xmlName;
	private final boolean resettable;

	RecordingType(String xmlName, String label, boolean resettable) {
		this.label = label;
		this.xmlName = xmlName;
		this.resettable = resettable;
	}

	/**
	 * This name is the child element name used by RecordingAction and RecordingOption.
	 */
	@XsdEnumValueGetter
	public String getXmlName() {
		return xmlName;
	}

	public boolean isResettable() {
		return resettable;
	}

	/**
	 * Returns a new one-element set, e.g. CPU.asSet() holds just CPU.
	 */
	public EnumSet<RecordingType> asSet() {
		return EnumSet.of(this);
	}

	@Override
	public String toString() {
		return label;
	}
}
