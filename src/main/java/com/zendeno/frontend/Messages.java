/*
 * Gives static access to the frontend's texts through one private instance that reports
 * BUNDLE_NAME as its bundle. getString, getMessage and format all pass through get,
 * getStringOrDefault passes through getOrDefault, and getFormat builds a text from a key and its
 * fallback.
 */
package com.zendeno.frontend;

import com.welneria.framework.i18n.BaseMessages;

/**
 * Texts of the profiler's frontend, from the bundle com.zendeno.frontend.messages.Messages.
 */
public class Messages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.frontend.messages.Messages";
    /**
     * Created once when the class loads; the private constructor keeps it the only instance.
     */
    private static final Messages INSTANCE = new Messages();

    private Messages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    /**
     * The parameters go on as an array; getMessage calls this with none.
     */
    public static String get(String key, Object... parameters) {
        return INSTANCE.getStringInternal(key, parameters);
    }

    public static String getString(String key, Object... parameters) {
        return get(key, parameters);
    }

    public static String getMessage(String key) {
        return get(key);
    }

    public static String format(String key, Object... parameters) {
        return get(key, parameters);
    }

    public static String getOrDefault(String key, String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getOrDefault(key, defaultValue);
    }

    public static BaseMessages.TextBuilder getFormat(String key, String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
