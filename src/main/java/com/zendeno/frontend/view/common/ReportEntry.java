package com.zendeno.frontend.view.common;

/**
 * A line of a view's HTML report: its label, which may hold HTML, a key and the value.
 */
public record ReportEntry(String label, String key, String value) {
}
