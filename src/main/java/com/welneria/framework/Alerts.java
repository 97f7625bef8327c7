package com.welneria.framework;

/**
 * Holds the handler that shows the alerts of code that has no window at hand.
 */
public class Alerts {
    /**
     * Null until setHandler is called; a later call replaces it.
     */
    private static AlertHandler handler;

    public static void setHandler(AlertHandler alertHandler) {
        handler = alertHandler;
    }
}
