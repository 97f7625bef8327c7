/*
 * Wraps one path string that is stored in a path attribute.
 */
package com.zendeno.config;

import com.zendeno.attach.AttachPaths;

import org.jdom2.Element;

public class ResourcePath extends ConfigNode {
	private String path;

	public ResourcePath() {
	}

	public ResourcePath(String path) {
		setPath(path);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void writeXml(Element element) {
		writeAttribute(element, PATH_ATTR, path);
	}

	@Override
	public void readXml(Element element) {
		// Reads the attribute directly, so a missing attribute leaves path null, and
		// ResourcePathList then drops the entry.
		path = element.getAttributeValue(PATH_ATTR);

		// Expand the test resources placeholder to the actual directory
		if (path != null && path.startsWith("@TEST_RESOURCES_DIR@")) {
			// String.replace swaps every occurrence of the token, though only a path that starts
			// with it is expanded.
			path = path.replace("@TEST_RESOURCES_DIR@", AttachPaths.getTestResourcesDir().getPath());
		}
	}

	public static final String PATH_ATTR = "path";
	/**
	 * ResourcePathList uses this name for each child it writes.
	 */
	public static final String ENTRY_ELEMENT = "entry";

}
