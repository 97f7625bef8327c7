/*
 * Looks up the localized texts of the CPU views through one private instance whose bundle is named
 * by BUNDLE_NAME. Every static method forwards to a lookup inherited from BaseMessages, and
 * getString only forwards to get.
 */
package com.zendeno.frontend.views.cpu;

import com.welneria.framework.i18n.BaseMessages;

/**
 * Texts of the CPU views, from the bundle com.zendeno.frontend.views.cpu.messages.Complexity.
 */
public class ComplexityMessages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.frontend.views.cpu.messages.Complexity";
    /**
     * The private constructor makes this the only instance, and every static method uses it.
     */
    private static final ComplexityMessages INSTANCE = new ComplexityMessages();

    private ComplexityMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static String getText(String key) {
        return INSTANCE.getStringInternal(key);
    }

    public static String getTextWithDefault(String key, String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    public static String get(String key, Object... arguments) {
        return INSTANCE.getStringInternal(key, arguments);
    }

    public static String getString(String key, Object... arguments) {
        return get(key, arguments);
    }
}
