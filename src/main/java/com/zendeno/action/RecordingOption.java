/*
 * Holds the enabled flag of one recording type for writing: write creates a child element named by
 * the type's XML name, lets writeState fill it, where subclasses add their own fields, and
 * attaches it to the given parent.
 */
package com.zendeno.action;

import org.jdom2.Element;

public class RecordingOption extends com.zendeno.config.ConfigNode {
	private static final String ENABLED_KEY = "enabled";

	private RecordingType type;
	private boolean enabled = false;

	public RecordingOption(RecordingType type) {
		this.type = type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	protected RecordingType getType() {
		return type;
	}

	@Override
	public void write(Element e) {
		super.write(e);
		Element optionElement = new Element(type.getXmlName());
		writeState(optionElement);
		addElement(optionElement, e);
	}

	protected void writeState(Element e) {
		writeBoolean(e, ENABLED_KEY, enabled, false);
	}
}
