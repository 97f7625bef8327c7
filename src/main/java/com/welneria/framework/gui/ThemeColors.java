package com.welneria.framework.gui;

import com.install4j.runtime.beans.LightOrDarkColor;

import java.awt.Color;

/**
 * Colours that follow the look and feel's light or dark theme.
 */
public class ThemeColors {

    /**
     * The highlight colour for data drawn on a dark background.
     */
    public static Color darkColor() {
        // Alpha 160 of 255 lets what is beneath show through; unlike gridColor, this colour is the
        // same under either theme.
        return new Color(110, 160, 255, 160);
    }

    public static Color gridColor() {
        return new LightOrDarkColor(new Color(225, 225, 225), new Color(70, 70, 70));
    }
}
