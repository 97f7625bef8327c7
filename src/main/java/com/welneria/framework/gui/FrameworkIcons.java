package com.welneria.framework.gui;

/**
 * Icons of the framework's common actions.
 */
public class FrameworkIcons {
    /**
     * Shared instances used by the framework's common actions.
     */
    public static final ActionIcon DELETE = new ActionIcon("delete.svg");
    public static final ActionIcon EDIT_ICON = new ActionIcon("edit.svg");
}
