/*
 * Keeps an ordered list of ResourcePath entries under a tag chosen by the caller, and converts
 * them to and from plain strings. writeXml puts one entry element per path inside that tag, and
 * readXml rebuilds the list from the tag's children. An empty list writes nothing unless
 * force-save is set.
 */
package com.zendeno.config;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ResourcePathList extends ConfigNode {
	private final String tagName;
	private final List<ResourcePath> entries = new ArrayList<>();

	public ResourcePathList(String tagName) {
		this.tagName = tagName;
	}

	public List<String> getPaths() {
		// Stream.toList returns an unmodifiable snapshot, so changes must go through setPaths.
		return entries.stream().map(ResourcePath::getPath).toList();
	}

	public void setPaths(List<String> list) {
		entries.clear();
		entries.addAll(list.stream().map(ResourcePath::new).toList());
	}

	@Override
	public void writeXml(Element element) {
		if (entries.isEmpty() && !isForceSave()) {
			return;
		}
		Element pathListElement = new Element(tagName);
		for (ResourcePath resourcePath : entries) {
			Element childElement = new Element(ResourcePath.ENTRY_ELEMENT);
			resourcePath.writeXml(childElement);
			pathListElement.addContent(childElement);
		}
		element.addContent(pathListElement);
	}

	@Override
	public void readXml(Element element) {
		// Clearing first means a missing tag leaves an empty list instead of the earlier entries.
		entries.clear();
		Element rootElement = element.getChild(tagName);
		if (rootElement != null) {
			// Every child is read whatever its name, and a child without a path attribute is
			// skipped.
			for (Element childElement : rootElement.getChildren()) {
				ResourcePath libraryPath = new ResourcePath();
				libraryPath.readXml(childElement);
				if (libraryPath.getPath() != null) {
					entries.add(libraryPath);
				}
			}
		}
	}
}
