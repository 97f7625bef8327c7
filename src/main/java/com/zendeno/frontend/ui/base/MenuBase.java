package com.zendeno.frontend.ui.base;

import com.welneria.framework.gui.menu.MenuBuilder;

/**
 * A context menu whose entries a subclass adds in fillMenu; init fills it.
 */
public abstract class MenuBase extends MenuBuilder {

    /**
     * fillMenu is not called from a constructor, so it can use fields a subclass sets before it
     * calls init.
     */
    protected void init() {
        fillMenu(this);
    }

    protected abstract void fillMenu(MenuBuilder menuBuilder);
}
