package com.welneria.framework.gui;

import java.awt.Window;

/**
 * Something that dialogs can be opened on: it names the window that owns them.
 */
public interface DialogOwner {
    /**
     * The window that owns dialogs opened on this; BaseDialog returns itself.
     */
    Window getWindow();
}
