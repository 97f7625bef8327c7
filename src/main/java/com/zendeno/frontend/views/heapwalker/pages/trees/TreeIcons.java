/*
 * Icon constants for the heap walker's tree rows and legends, each loaded once through
 * Dialogs.loadIcon when the class initializes.
 */
package com.zendeno.frontend.views.heapwalker.pages.trees;

import com.welneria.framework.gui.ActionIcon;
import com.zendeno.frontend.Dialogs;

/**
 * Icons of the heap walker's trees.
 */
public class TreeIcons {
    public static final ActionIcon CUMULATED_REFERENCE_ICON = Dialogs.loadIcon("cumulated_reference.svg");
    public static final ActionIcon CONTAINER_ICON = Dialogs.loadIcon("container.svg");
    /**
     * AbstractObjectTree.getIcon picks between this and ARRAY_ICON by whether the class name ends
     * with [].
     */
    public static final ActionIcon INSTANCE_ICON = Dialogs.loadIcon("instance.svg");
    public static final ActionIcon ARRAY_ICON = Dialogs.loadIcon("array.svg");
    public static final ActionIcon CLASS_ICON = Dialogs.loadIcon("class.svg");
    public static final ActionIcon REFERENCE_ICON = Dialogs.loadIcon("reference.svg");
}
