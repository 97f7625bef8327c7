package com.zendeno.frontend.views.heapwalker;

import com.welneria.framework.i18n.BaseMessages;

/**
 * Texts of the heap walker's trees and legends, from the bundle
 * com.zendeno.frontend.views.heapwalker.messages.LegendMessages. A legend entry's name is kept
 * under its key with ".name" added, its description under the key itself.
 */
public class LegendMessages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.frontend.views.heapwalker.messages.LegendMessages";
    /**
     * The single instance behind the static methods; the private constructor keeps it the only
     * one.
     */
    private static final LegendMessages INSTANCE = new LegendMessages();

    private LegendMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static String get(String key) {
        return INSTANCE.getStringInternal(key);
    }

    public static String getString(String key) {
        return get(key);
    }

    /**
     * A text that chooses its form by a count.
     */
    public static String get(String key, int count) {
        // The count goes to the bundle as the only format argument.
        return INSTANCE.getStringInternal(key, count);
    }

    public static String get(String key, String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    public static BaseMessages.TextBuilder getFormat(String key, String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }

    /**
     * For example, "legend.object" reads the text kept under "legend.object.name".
     */
    public static String getName(String key) {
        return get(key + ".name");
    }

    /**
     * Reads the text under the key itself, where getName adds ".name".
     */
    public static String getDescription(String key, String defaultValue) {
        return get(key, defaultValue);
    }
}
