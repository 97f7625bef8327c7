// Stand-in for JIDE Charts' chart utilities (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.util;

import com.jidesoft.chart.Chart;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ChartUtils {

    /**
     * The chart drawn at its size, or at its preferred size while it has none.
     */
    public static BufferedImage createImage(Chart chart) {
        int width = chart.getWidth() > 0 ? chart.getWidth() : chart.getPreferredSize().width;
        int height = chart.getHeight() > 0 ? chart.getHeight() : chart.getPreferredSize().height;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        chart.draw(g, width, height);
        g.dispose();
        return image;
    }
}
