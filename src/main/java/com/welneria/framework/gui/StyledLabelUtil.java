package com.welneria.framework.gui;

/**
 * Markup for the HTML texts of labels.
 */
public class StyledLabelUtil {
    private StyledLabelUtil() {
    }

    public static String emphasize(String text) {
        return "<b>" + text + "</b>";
    }
}
