/*
 * Gives static access to the code editor's texts: get and message delegate to one private
 * instance, whose only own part is the bundle name it reports through getBundleName.
 */
package com.welneria.codeeditor;

import com.welneria.framework.i18n.BaseMessages;

/**
 * Texts of the code editor, from the bundle com.welneria.codeeditor.messages.CodeEditor.
 */
public class Messages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.welneria.codeeditor.messages.CodeEditor";
    private static final Messages INSTANCE = new Messages();

    /**
     * Private so that INSTANCE stays the only object.
     */
    private Messages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static String get(String key, Object... arguments) {
        return INSTANCE.getStringInternal(key, arguments);
    }

    public static BaseMessages.TextBuilder message(String key, String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
