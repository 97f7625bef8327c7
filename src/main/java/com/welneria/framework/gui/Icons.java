package com.welneria.framework.gui;

/**
 * The framework's icons, named by their image files; the images are blank placeholders.
 */
public class Icons {
    public static final ActionIcon BROWSE = load("browse.svg");
    public static final ActionIcon EMPTY_ICON = load("empty.svg");
    public static final ActionIcon HELP = load("help.svg");

    /**
     * Each call makes a new instance; the constants hold the shared ones.
     */
    public static ActionIcon load(String name) {
        return new ActionIcon(name);
    }
}
