// Stand-in for JIDE Charts' axis label (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.axis;

import java.awt.Color;
import java.awt.Font;

public class AxisLabel {
    private String label;
    private Color color;
    private Font font;

    AxisLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    void setLabel(String label) {
        this.label = label;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
