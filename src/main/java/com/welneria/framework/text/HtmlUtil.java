package com.welneria.framework.text;

/**
 * Text for HTML labels.
 */
public class HtmlUtil {

    /**
     * The text with the HTML special characters escaped, in bold if asked.
     */
    public static String toHtml(String text, boolean bold) {
        // & goes first, or the & of the later &lt; and &gt; would be escaped again.
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return bold ? "<b>" + escaped + "</b>" : escaped;
    }
}
