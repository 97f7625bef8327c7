/*
 * Gives a named config item an id that is created on first use and is saved as an id attribute
 * next to the name in XML.
 */
package com.zendeno.config;

import org.jdom2.Element;

/**
 * Base class for items that have an ID and a name.
 */
public abstract class IdentifiedItem extends NamedItem implements Identifiable, Cloneable {
	private String id = null;

	@Override
	public String getId() {
		// Without a set or read id, the first call takes the next session id from ProfilerConfig,
		// so writeXml also assigns one.
		if (id == null) {
			id = ProfilerConfig.getInstance().nextSessionId();
		}

		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void writeXml(Element element) {
		super.writeXml(element);
		writeAttribute(element, ID_ATTR, getId());
	}

	@Override
	public void readXml(Element element) {
		super.readXml(element);
		id = readString(element, ID_ATTR, id);
	}

	@Override
	public String toString() {
		String name = super.toString();
		// Falls back to the raw field, which is still null if getId has never been called.
		if (name.isEmpty()) {
			return id;
		} else {
			return name;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	private static final String ID_ATTR = "id";
}
