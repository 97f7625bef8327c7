/*
 * Counts how often a character occurs in a text.
 */
package com.welneria.framework.util;

/**
 * String helpers.
 */
public class StringUtils {
    private StringUtils() {
    }

    public static int countChar(char c, String text) {
        return (int)text.chars().filter(ch -> ch == c).count();
    }
}
