package com.welneria.framework.state;

/**
 * How the tool bars of the application's frames show their buttons.
 */
public enum State {
    /**
     * Buttons show no text; ICONS_AND_TEXT adds it.
     */
    ICONS,
    ICONS_AND_TEXT
}
