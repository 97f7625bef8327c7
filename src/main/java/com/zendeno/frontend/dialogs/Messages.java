/*
 * Keeps one private instance so that the static accessors can reach the inherited lookup methods.
 * Each accessor passes its key, with any parameters or default value, to the matching instance
 * method, which uses the bundle that getBundleName names.
 */
package com.zendeno.frontend.dialogs;

import com.welneria.framework.i18n.BaseMessages;

/**
 * Texts of the profiler's dialogs, from the bundle com.zendeno.frontend.dialogs.messages.Messages.
 */
public class Messages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.frontend.dialogs.messages.Messages";
    /**
     * Created when the class loads; the private constructor allows no other instance.
     */
    private static final Messages INSTANCE = new Messages();

    private Messages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static String getString(String key, Object... parameters) {
        return INSTANCE.getStringInternal(key, parameters);
    }

    public static String getText(String key, String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    public static BaseMessages.TextBuilder getFormat(String key, String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }

    public static BaseMessages.HtmlBuilder getHtmlFormat(String key, String defaultValue) {
        return INSTANCE.buildHtmlInternal(key, defaultValue);
    }
}
