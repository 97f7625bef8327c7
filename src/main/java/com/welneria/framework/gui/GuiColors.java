package com.welneria.framework.gui;

import java.awt.Color;

/**
 * Colors with a fixed meaning in the GUI.
 */
public class GuiColors {
    /**
     * Opaque RGB colors that are the same in every look and feel.
     */
    public static final Color START_COLOR = new Color(0x2E7D32);
    public static final Color STOP_COLOR = new Color(0xC62828);
}
