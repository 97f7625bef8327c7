// Stand-in for JIDE Charts' point renderer (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Draws a point as a disc; a selected point gets an outline.
 */
public class DefaultPointRenderer {
    private int outlineWidth = 1;

    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void renderPoint(Graphics2D g, double x, double y, double size, Color color, Color outline) {
        Ellipse2D disc = new Ellipse2D.Double(x - size / 2, y - size / 2, size, size);
        g.setColor(color);
        g.fill(disc);
        if (outline != null) {
            g.setColor(outline);
            g.setStroke(new BasicStroke(outlineWidth));
            g.draw(disc);
        }
    }
}
