/*
 * Stand-in for the installer maker's look and feel colour (com.install4j.runtime.beans.LazyUiManagerColor):
 * a colour read from the UIManager key each time it is used, with a light and a dark fallback for
 * when the key is not set.
 */
package com.install4j.runtime.beans;

import java.awt.Color;

import javax.swing.UIManager;

public class LazyUiManagerColor extends Color {
    private final String key;
    private final Color lightFallback;
    private final Color darkFallback;

    public LazyUiManagerColor(String key) {
        this(key, Color.BLACK, Color.WHITE);
    }

    /**
     * @param darkFallback the fallback in a dark theme; null to use the light fallback there too
     */
    public LazyUiManagerColor(String key, Color lightFallback, Color darkFallback) {
        super(lightFallback.getRGB(), true);
        this.key = key;
        this.lightFallback = lightFallback;
        this.darkFallback = darkFallback == null ? lightFallback : darkFallback;
    }

    @Override
    public int getRGB() {
        Color color = UIManager.getColor(key);
        if (color == null) {
            color = LightOrDarkColor.isDarkTheme() ? darkFallback : lightFallback;
        }
        return color.getRGB();
    }
}
