/*
 * Gives static access to the session settings texts through one private instance, which names its
 * bundle to the base class. getString and format look up a key, and format fills in the arguments.
 * The two OrDefault methods take a fallback text; one returns the text and the other a builder for
 * it.
 */
package com.zendeno.frontend.settings;

import com.welneria.framework.i18n.BaseMessages;

/**
 * Texts of the session settings, from the bundle com.zendeno.frontend.settings.messages.Messages.
 */
public class Messages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.frontend.settings.messages.Messages";
    private static final Messages INSTANCE = new Messages();

    private Messages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static String getString(String key) {
        return INSTANCE.getStringInternal(key);
    }

    public static String format(String key, Object... arguments) {
        return INSTANCE.getStringInternal(key, arguments);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    public static BaseMessages.TextBuilder getFormatOrDefault(String key, String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
