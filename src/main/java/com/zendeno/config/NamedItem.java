/*
 * Holds an item's name, which comes from the subclass's defaultName() when no name is given. The
 * name is saved as a name attribute in XML.
 */
package com.zendeno.config;

import com.welneria.framework.naming.Nameable;

import org.jdom2.Element;

/**
 * Base class for items that have a name.
 */
public abstract class NamedItem extends ConfigNode implements Nameable {
	public NamedItem() {
		// defaultName runs before subclass field initialisers, so it must not rely on subclass
		// instance fields.
		name = defaultName();
	}

	public NamedItem(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	protected abstract String defaultName();

	@Override
	public void writeXml(Element element) {
		writeAttribute(element, "name", name);
	}

	@Override
	public void readXml(Element element) {
		name = readString(element, "name", name);
	}

	/**
	 * Copies only the name and leaves all other state of both objects unchanged.
	 */
	public void copyFrom(NamedItem namedItem) {
		name = namedItem.name;
	}

	@Override
	public String toString() {
		return name;
	}

	private String name;
}
