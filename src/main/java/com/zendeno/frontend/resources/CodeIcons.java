package com.zendeno.frontend.resources;

import com.welneria.framework.gui.ActionIcon;

/**
 * Icons of the actions that show code.
 */
public class CodeIcons {
    /**
     * Made from the file name directly, not through Dialogs.loadIcon.
     */
    public static final ActionIcon SOURCE = new ActionIcon("source.svg");
    public static final ActionIcon BYTECODE = new ActionIcon("bytecode.svg");
}
