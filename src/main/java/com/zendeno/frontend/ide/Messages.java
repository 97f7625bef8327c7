/*
 * Gives static access to the IDE texts through one private instance, which names its bundle to the
 * base class; get looks up a key, and getOrDefault passes a fallback text along with it.
 */
package com.zendeno.frontend.ide;

import com.welneria.framework.i18n.BaseMessages;

/**
 * Texts of the IDE integrations, from the bundle com.zendeno.frontend.ide.messages.Messages.
 */
public class Messages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.frontend.ide.messages.Messages";
    private static final Messages INSTANCE = new Messages();

    private Messages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static String get(String key) {
        return INSTANCE.getStringInternal(key);
    }

    public static String getOrDefault(String key, String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }
}
