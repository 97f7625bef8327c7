/*
 * Defines the three probe categories, each holding a display title, a large and a small icon file
 * and three texts, all message texts being fetched through ConfigMessages once when the enum is
 * initialised. The getters only read these final fields.
 */
package com.zendeno.config;

public enum Category {
	/**
	 * The empty braces make each constant an anonymous subclass, so getClass() on a constant is
	 * not Category.class; compare types with getDeclaringClass().
	 */
	DATABASES(ConfigMessages.get("category.database.probes"),
			"category_databases_large.svg",
			"category_databases.svg",
			ConfigMessages.get("category.settings.database.probes"),
			ConfigMessages.get("category.record.database.probes"),
			ConfigMessages.get("category.description.database.probes")) {
	},
	HTTP_RPC_JEE(ConfigMessages.get("category.http.rpc.ai.probes"),
			"category_http_large.svg",
			"category_http.svg",
			ConfigMessages.get("category.settings.http.rpc.ai.probes"),
			ConfigMessages.get("category.record.http.rpc.ai.probes"),
			ConfigMessages.get("category.description.http.rpc.ai.probes")) {
	},
	JVM_AND_CUSTOM(ConfigMessages.get("category.jvm.probes"),
			"category_probes_large.svg",
			"category_probes.svg",
			ConfigMessages.get("category.settings.jvm.probes"),
			ConfigMessages.get("category.record.jvm.probes"),
			ConfigMessages.get("category.description.jvm.probes")) {
	};

	/**
	 * The last three parameters are stored as already-resolved message text, not as message
	 * keys.
	 */
	Category(String label, String largeIcon, String smallIcon, String settingsText, String recordText, String descriptionText) {
		this.title = label;
		this.largeIcon = largeIcon;
		this.smallIcon = smallIcon;
		this.settingsText = settingsText;
		this.recordText = recordText;
		this.descriptionText = descriptionText;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the constant name, such as DATABASES, not the title, so the id does not depend on
	 * message text.
	 */
	public String getId() {
		return this.name();
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public String getLargeIcon() {
		return largeIcon;
	}

	public boolean isJvmAndCustom() {
		return this == JVM_AND_CUSTOM;
	}

	/**
	 * toString and getLabel both return the title, so a constant shown directly in a list displays
	 * its message text.
	 */
	@Override
	public String toString() {
		return title;
	}

	public String getLabel() {
		return title;
	}

	public String getSettingsText() {
		return settingsText;
	}

	public String getDescriptionText() {
		return descriptionText;
	}

	public String getRecordText() {
		return recordText;
	}

	private final String title;
	private final String largeIcon;
	private final String smallIcon;
	private final String settingsText;
	private final String recordText;
	private final String descriptionText;
}
