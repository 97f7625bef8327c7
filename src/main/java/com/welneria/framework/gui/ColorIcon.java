/*
 * Paints a fixed 12-pixel square in one colour and reports that size as both its width and its
 * height.
 */
package com.welneria.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small square of one colour with a darker border.
 */
public class ColorIcon implements Icon {
    private static final int SIZE = 12;
    private final Color color;

    public ColorIcon(Color color) {
        this.color = color;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x, y, SIZE, SIZE);
        g.setColor(color.darker());
        // The outline uses SIZE - 1 because drawRect covers width + 1 pixels, so a 12-pixel square
        // spans offsets 0 to 11.
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
    }

    @Override
    public int getIconWidth() {
        return SIZE;
    }

    @Override
    public int getIconHeight() {
        return SIZE;
    }
}
