// Stand-in for JIDE Charts' chart style (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.style;

import com.jidesoft.chart.PointShape;

import java.awt.Color;

/**
 * How a chart draws a model: its colour, and points, a line through them or both.
 */
public class ChartStyle {
    private final Color color;
    private final boolean pointsVisible;
    private final boolean linesVisible;
    private int lineWidth = 1;

    /**
     * The shape is ignored and points always draw as discs, unlike JIDE Charts.
     */
    public ChartStyle(Color color, PointShape shape) {
        this(color, true, false);
    }

    public ChartStyle(Color color, boolean pointsVisible, boolean linesVisible) {
        this.color = color;
        this.pointsVisible = pointsVisible;
        this.linesVisible = linesVisible;
    }

    public Color getColor() {
        return color;
    }

    public boolean isPointsVisible() {
        return pointsVisible;
    }

    public boolean isLinesVisible() {
        return linesVisible;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
}
