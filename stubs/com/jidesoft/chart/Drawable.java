// Stand-in for JIDE Charts' drawables (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart;

import java.awt.Graphics2D;

/**
 * Something a chart draws over its plot, such as a rubber band.
 */
public interface Drawable {
    void draw(Graphics2D g);
}
