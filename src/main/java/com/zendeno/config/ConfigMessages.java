/*
 * Gives static access to localized strings from one resource bundle. A single private instance
 * names the bundle through getBundleName, and each static method forwards its key and arguments or
 * default text to the matching inherited BaseMessages method.
 */
package com.zendeno.config;

import com.welneria.framework.i18n.BaseMessages;

public class ConfigMessages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.config.messages.Config";

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final ConfigMessages INSTANCE = new ConfigMessages();

    private ConfigMessages() { }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static BaseMessages getBundle() {
        return INSTANCE;
    }

    /**
     * Format arguments are forwarded unchanged; ClassTrackerSettings calls this with a key only.
     */
    public static String get(String key, Object... arguments) {
        return INSTANCE.getStringInternal(key, arguments);
    }

    public static String getBoldArgumentsHtml(String key, Object... boldArguments) {
        return INSTANCE.getBoldArgumentsHtmlStringInternal(key, boldArguments);
    }

    public static String getBoldArgumentsFormat(String key, Object... boldArguments) {
        return INSTANCE.getBoldArgumentsFormatStringInternal(key, boldArguments);
    }

    public static String getHtml(String key, String defaultText) {
        return INSTANCE.htmlInternal(key, defaultText);
    }

    public static BaseMessages.HtmlBuilder getHtmlBuilder(String key, String defaultText) {
        return INSTANCE.buildHtmlInternal(key, defaultText);
    }

    public static String getText(String key, String defaultText) {
        return INSTANCE.textInternal(key, defaultText);
    }

    public static BaseMessages.TextBuilder getTextBuilder(String key, String defaultText) {
        return INSTANCE.buildTextInternal(key, defaultText);
    }
}
