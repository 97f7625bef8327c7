/*
 * Serves the comparison texts from one bundle through a single private instance that the static
 * methods delegate to.
 */
package com.zendeno.frontend.comparison;

import com.welneria.framework.i18n.BaseMessages;

/**
 * Texts of the snapshot comparison, from the bundle com.zendeno.frontend.comparison.messages.Comparison.
 */
public class ComparisonMessages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.frontend.comparison.messages.Comparison";
    private static final ComparisonMessages INSTANCE = new ComparisonMessages();

    private ComparisonMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static String getString(String key, Object... parameters) {
        return INSTANCE.getStringInternal(key, parameters);
    }

    /**
     * A call with exactly one String after the key binds to this overload rather than the varargs
     * one, so that String is taken as a default value, not a format parameter.
     */
    public static String getString(String key, String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }
}
