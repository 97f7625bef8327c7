package com.zendeno.frontend.ui.table.bars;

import com.welneria.framework.gui.ActionIcon;
import com.zendeno.frontend.Dialogs;

/**
 * Icons of the two parts of a size bar.
 */
public class SizeBarIcons {
    /**
     * Loaded once, when the class is first used, and shared by every size bar.
     */
    public static final ActionIcon SHALLOW_ICON = Dialogs.loadIcon("size_bar_shallow.svg");
    public static final ActionIcon RETAINED_ICON = Dialogs.loadIcon("size_bar_retained.svg");
}
