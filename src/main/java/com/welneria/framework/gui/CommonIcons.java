/*
 * Shared icons for common actions, each a blank 16-pixel placeholder named by its image file.
 */
package com.welneria.framework.gui;

public class CommonIcons {
    public static final ActionIcon WEB_ICON = new ActionIcon("web.svg");
    public static final ActionIcon START_CENTER_ICON = new ActionIcon("start_center.svg");
    public static final ActionIcon OPEN = new ActionIcon("open.svg");
}
