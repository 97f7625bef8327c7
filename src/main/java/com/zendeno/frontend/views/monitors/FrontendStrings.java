/*
 * Serves the monitor views' texts through one shared instance. Each static method hands its key,
 * with parameters or a default value, to an inherited lookup of the base class, which uses the
 * bundle named by getBundleName.
 */
package com.zendeno.frontend.views.monitors;

import com.welneria.framework.i18n.BaseMessages;

/**
 * Texts of the monitor views, from the bundle com.zendeno.frontend.views.monitors.messages.FrontendStrings.
 */
public class FrontendStrings extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.frontend.views.monitors.messages.FrontendStrings";
    /**
     * Created once when the class loads; the private constructor keeps it the only instance that
     * the static methods use.
     */
    private static final FrontendStrings INSTANCE = new FrontendStrings();

    private FrontendStrings() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static String get(String key) {
        return INSTANCE.getStringInternal(key);
    }

    public static String format(String key, Object... parameters) {
        return INSTANCE.getStringInternal(key, parameters);
    }

    public static String getWithDefault(String key, String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    public static BaseMessages.TextBuilder getFormat(String key, String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
