/*
 * Gives static access to the localized strings of the frames bundle. Every static method forwards
 * to one private instance whose getBundleName reports BUNDLE_NAME. The inherited lookup, HTML and
 * text-building logic therefore always reads from that bundle.
 */
package com.zendeno.frontend.ui;

import com.welneria.framework.i18n.BaseMessages;

public class FramesMessages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.frontend.frames.messages.Frames";
    /**
     * Created eagerly when the class loads, so every static call shares this object and its
     * bundle.
     */
    private static final FramesMessages INSTANCE = new FramesMessages();

    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private FramesMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    /**
     * Exposes the shared instance through its BaseMessages type, for code that takes a message
     * source rather than the static helpers.
     */
    public static BaseMessages getInstance() {
        return INSTANCE;
    }

    public static String getString(String key, Object... parameters) {
        return INSTANCE.getStringInternal(key, parameters);
    }

    public static String getBoldArgumentsHtmlString(String key, Object... parameters) {
        return INSTANCE.getBoldArgumentsHtmlStringInternal(key, parameters);
    }

    public static String getBoldArgumentsFormatString(String key, Object... parameters) {
        return INSTANCE.getBoldArgumentsFormatStringInternal(key, parameters);
    }

    /**
     * The getHtml, buildHtml, getText and buildText helpers take a defaultValue alongside the key
     * and pass both on to the inherited lookup.
     */
    public static String getHtml(String key, String defaultValue) {
        return INSTANCE.htmlInternal(key, defaultValue);
    }

    public static BaseMessages.HtmlBuilder buildHtml(String key, String defaultValue) {
        return INSTANCE.buildHtmlInternal(key, defaultValue);
    }

    public static String getText(String key, String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    public static BaseMessages.TextBuilder buildText(String key, String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
