// Stand-in for JIDE Charts' axis (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.axis;

import com.jidesoft.range.Range;

import java.awt.Color;
import java.awt.Font;

/**
 * An axis of a chart: its label, range, ticks and their look. Without a range, the chart shows
 * the range of its points.
 */
public abstract class Axis {
    private final AxisLabel label;
    private final DefaultNumericTickCalculator tickCalculator = new DefaultNumericTickCalculator();
    private Range<?> range;
    private Font tickFont;
    private Color axisColor;

    protected Axis(String label) {
        this.label = new AxisLabel(label);
    }

    public AxisLabel getLabel() {
        return label;
    }

    public void setLabel(String text) {
        label.setLabel(text);
    }

    public DefaultNumericTickCalculator getTickCalculator() {
        return tickCalculator;
    }

    public Range<?> getRange() {
        return range;
    }

    public void setRange(Range<?> range) {
        this.range = range;
    }

    public Font getTickFont() {
        return tickFont;
    }

    public void setTickFont(Font tickFont) {
        this.tickFont = tickFont;
    }

    public Color getAxisColor() {
        return axisColor;
    }

    public void setAxisColor(Color axisColor) {
        this.axisColor = axisColor;
    }
}
