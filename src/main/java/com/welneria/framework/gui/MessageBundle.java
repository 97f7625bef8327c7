/*
 * Gives static access to the framework's texts through one shared instance. Its getBundleName
 * override tells the inherited lookup methods which bundle to read. get returns a text filled with
 * arguments, and message starts a TextBuilder with a fallback value.
 */
package com.welneria.framework.gui;

import com.welneria.framework.i18n.BaseMessages;

/**
 * The framework's own texts, from the bundle com.welneria.framework.gui.messages.Framework.
 */
public class MessageBundle extends BaseMessages {
    public static final String BUNDLE_NAME = "com.welneria.framework.gui.messages.Framework";
    /**
     * Created once when the class loads; the private constructor keeps this the only instance.
     */
    private static final MessageBundle INSTANCE = new MessageBundle();

    private MessageBundle() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static String get(String key, Object... arguments) {
        return INSTANCE.getStringInternal(key, arguments);
    }

    public static TextBuilder message(String key, String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
