/*
 * Holds the platform's extended menu shortcut modifier mask, read once from the default toolkit.
 */
package com.welneria.framework.gui;

import java.awt.Toolkit;

public class KeyboardUtil {
    public static final int MENU_SHORTCUT_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
}
