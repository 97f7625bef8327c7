package com.welneria.framework.util;

/**
 * Appends texts to plain or HTML texts.
 */
public class TextUtils {
    private TextUtils() {
    }

    /**
     * Appends the text; into HTML it is escaped and, if bold is set, set in bold.
     */
    public static void append(StringBuilder buffer, String text, boolean html, boolean bold) {
        // Plain text is appended as it is, and bold is ignored.
        if (!html) {
            buffer.append(text);
            return;
        }
        if (bold) {
            buffer.append("<b>");
        }
        // & goes first so the & of the entities added after it is not escaped again. This is the
        // same escaping as HtmlUtil.toHtml.
        buffer.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        if (bold) {
            buffer.append("</b>");
        }
    }
}
