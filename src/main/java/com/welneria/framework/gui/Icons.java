package com.welneria.framework.gui;

/**
 * The framework's icons, named by their image files; the images are blank placeholders.
 */
public class Icons {
    public static final ActionIcon BROWSE = load("browse.svg");

    public static ActionIcon load(String name) {
        return new ActionIcon(name);
    }
}
