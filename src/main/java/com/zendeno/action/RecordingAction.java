/*
 * Keeps the set of recording types a trigger action enables and maps it to and from XML, with one
 * child element per RecordingType named by its XML name. Reading adds a type when its child
 * carries a true enabled value. Writing asks the subclass for one RecordingOption per type, marks
 * it enabled from the set and lets the option write itself.
 */
package com.zendeno.action;

import java.util.EnumSet;
import java.util.Set;

import org.jdom2.Element;

public abstract class RecordingAction extends com.zendeno.trigger.TriggerAction {
	private Set<RecordingType> enabledTypes;

	protected RecordingAction(String name) {
		this(name, null);
	}

	protected RecordingAction(String name, Set<RecordingType> enabledTypes) {
		super(name);
		this.enabledTypes = enabledTypes != null ? enabledTypes : EnumSet
				.noneOf(RecordingType.class);
	}

	public boolean isEnabled(RecordingType type) {
		return enabledTypes.contains(type);
	}

	public void setEnabled(RecordingType type, boolean enabled) {
		// add and remove return true only when the set really changed, so enabling CPU twice fires
		// one event, not two.
		if (enabled ? enabledTypes.add(type) : enabledTypes.remove(type)) {
			firePropertyChange("enabled", null, null);
		}
	}

	@Override
	public void read(Element recordingElement) {
		super.read(recordingElement);
		// read only adds types: a type enabled before reading stays enabled even when its child
		// element is absent.
		for (RecordingType type : RecordingType.values()) {
			Element child = recordingElement.getChild(type.getXmlName());
			if (child != null) {
				readEnabled(child, type);
			}
		}
	}

	protected void readEnabled(Element e, RecordingType type) {
		if (readBoolean(e, "enabled", false)) {
			enabledTypes.add(type);
		}
	}

	@Override
	public void write(Element e) {
		// Every type gets an option here, enabled or not, so subclasses can attach per-type state
		// in createOption.
		for (RecordingType type : RecordingType.values()) {
			RecordingOption child = createOption(type);
			child.setEnabled(enabledTypes.contains(type));
			child.write(e);
		}
	}

	protected abstract RecordingOption createOption(RecordingType type);
}
