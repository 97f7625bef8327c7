/*
 * Recording action that, next to the enabled types, keeps a set of types flagged for a data reset.
 * The accessors reject types that are not resettable, and readEnabled skips them. For writing,
 * createOption gives RecordingAction one ResetDataOption per type that carries both flags.
 */
package com.zendeno.action;

import java.util.EnumSet;
import java.util.Set;

import org.jdom2.Element;

public class StartRecordingAction extends RecordingAction {
	public static final String NAME = "startRecording";

	public static final com.zendeno.trigger.ActionFactory TYPE = new com.zendeno.trigger.ActionFactory() {
		public String getName() {
			return StartRecordingAction.NAME;
		}

		public Class<? extends com.zendeno.trigger.TriggerAction> getActionClass() {
			return StartRecordingAction.class;
		}
	};

	private Set<RecordingType> resetTypes;

	public StartRecordingAction() {
		super(NAME);
		resetTypes = EnumSet.noneOf(RecordingType.class);
	}

	public StartRecordingAction(Set<RecordingType> enabledTypes, Set<RecordingType> resetTypes) {
		super(NAME, enabledTypes);
		this.resetTypes = resetTypes != null ? resetTypes : EnumSet.noneOf(RecordingType.class);
	}

	public StartRecordingAction(RecordingType type, boolean resetData) {
		super(NAME, EnumSet.of(type));
		// For example, (CPU, false) enables CPU and leaves the reset set empty.
		this.resetTypes = resetData ? EnumSet.of(type) : EnumSet.noneOf(RecordingType.class);
	}

	public boolean isResetData(RecordingType type) {
		// For THREAD this throws IllegalArgumentException, with the type's label as the message.
		if (!type.isResettable()) {
			throw new IllegalArgumentException(type.toString());
		} else {
			return resetTypes.contains(type);
		}
	}

	public void setResetData(RecordingType type, boolean resetData) {
		if (!type.isResettable()) {
			throw new IllegalArgumentException(type.toString());
		}
		// Only an actual change to the set fires the event.
		if (resetData ? resetTypes.add(type) : resetTypes.remove(type)) {
			firePropertyChange("resetData", null, null);
		}
	}

	@Override
	protected void readEnabled(Element e, RecordingType type) {
		super.readEnabled(e, type);
		// resetData comes from the same child element as enabled and is read only for resettable
		// types.
		if (type.isResettable() && readBoolean(e, "resetData", false)) {
			resetTypes.add(type);
		}
	}

	@Override
	protected RecordingOption createOption(RecordingType type) {
		ResetDataOption option = new ResetDataOption(type);
		// The option writes the reset flag only for resettable types, so copying it for every type
		// here is harmless.
		option.setResetData(resetTypes.contains(type));
		return option;
	}
}
