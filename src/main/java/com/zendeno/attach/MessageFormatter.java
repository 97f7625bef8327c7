/*
 * Looks up the attach functions' texts through one shared instance, which gives BaseMessages its
 * bundle name; format hands the key and arguments to getStringInternal.
 */
package com.zendeno.attach;

import com.welneria.framework.i18n.BaseMessages;

/**
 * Texts of the attach functions, from the bundle com.zendeno.attach.messages.Attach.
 */
public class MessageFormatter extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.attach.messages.Attach";
    private static final MessageFormatter INSTANCE = new MessageFormatter();

    private MessageFormatter() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static String format(String key, Object... arguments) {
        return INSTANCE.getStringInternal(key, arguments);
    }
}
