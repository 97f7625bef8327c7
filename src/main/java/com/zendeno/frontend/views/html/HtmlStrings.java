package com.zendeno.frontend.views.html;

/**
 * Pieces of the HTML texts of labels.
 */
public class HtmlStrings {
    /**
     * Swing renders a label text that starts with this tag as HTML.
     */
    public static final String HTML_PREFIX = "<html>";
}
