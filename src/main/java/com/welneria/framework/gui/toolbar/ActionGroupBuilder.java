package com.welneria.framework.gui.toolbar;

import com.welneria.framework.gui.menu.MenuBuilder;

/**
 * A menu builder whose sections are the leading, centre and trailing groups of a view's actions.
 */
public class ActionGroupBuilder extends MenuBuilder {
    public static final int LEADING = 0;
    public static final int CENTER = 1;
    public static final int TRAILING = 2;
}
