/*
 * Stand-in for the installer maker's theme colour (com.install4j.runtime.beans.LightOrDarkColor): a
 * colour that takes its light or dark value by the brightness of the current look and feel's panel
 * background.
 */
package com.install4j.runtime.beans;

import java.awt.Color;

import javax.swing.UIManager;

public class LightOrDarkColor extends Color {
    private final Color light;
    private final Color dark;

    public LightOrDarkColor(Color light, Color dark) {
        super(light.getRGB(), true);
        this.light = light;
        this.dark = dark;
    }

    static boolean isDarkTheme() {
        Color background = UIManager.getColor("Panel.background");
        return background != null && (background.getRed() + background.getGreen() + background.getBlue()) / 3 < 128;
    }

    @Override
    public int getRGB() {
        return (isDarkTheme() ? dark : light).getRGB();
    }
}
