package com.zendeno.frontend.ui.views.menu;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Holds the F11 key stroke, with no modifier keys, that every view's Window menu entry shares.
 */
public class MenuShortcuts {
    /** Shortcut of a view's own main action in the Window menu. */
    public static final KeyStroke ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);
}
