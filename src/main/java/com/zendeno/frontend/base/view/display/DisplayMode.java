package com.zendeno.frontend.base.view.display;

/**
 * How the values of a view are shown.
 */
public enum DisplayMode {
    /**
     * Values are shown as times; this is the only mode.
     */
    TIME
}
