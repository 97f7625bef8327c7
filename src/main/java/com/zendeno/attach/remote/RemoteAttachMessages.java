/*
 * Gives static access to the strings of the RemoteAttach resource bundle through one eagerly
 * created private instance. Each static method forwards to the matching internal method of
 * BaseMessages, so lookup and formatting behave as the base class defines them.
 */
package com.zendeno.attach.remote;

import com.welneria.framework.i18n.BaseMessages;

public class RemoteAttachMessages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.attach.remote.messages.RemoteAttach";
    /**
     * Created when the class loads; the private constructor allows no other instance.
     */
    private static final RemoteAttachMessages INSTANCE = new RemoteAttachMessages();

    private RemoteAttachMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static BaseMessages getInstance() {
        return INSTANCE;
    }

    public static String getString(String key, Object... args) {
        return INSTANCE.getStringInternal(key, args);
    }

    public static String getBoldHtml(String key, Object... args) {
        return INSTANCE.getBoldArgumentsHtmlStringInternal(key, args);
    }

    public static String getBoldFormat(String key, Object... args) {
        return INSTANCE.getBoldArgumentsFormatStringInternal(key, args);
    }

    public static String getHtml(String key, String arg) {
        return INSTANCE.htmlInternal(key, arg);
    }

    public static BaseMessages.HtmlBuilder buildHtml(String key, String arg) {
        return INSTANCE.buildHtmlInternal(key, arg);
    }

    public static String getText(String key, String arg) {
        return INSTANCE.textInternal(key, arg);
    }

    /**
     * Returns a builder rather than a string, so callers can format it further, as
     * RemoteAttachException does with the directory argument.
     */
    public static BaseMessages.TextBuilder buildText(String key, String arg) {
        return INSTANCE.buildTextInternal(key, arg);
    }
}
