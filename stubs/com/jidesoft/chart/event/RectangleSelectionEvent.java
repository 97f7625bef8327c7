// Stand-in for JIDE Charts' rectangle selection event (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.event;

import java.awt.Rectangle;

public class RectangleSelectionEvent extends ChartSelectionEvent {
    private final Rectangle rectangle;

    public RectangleSelectionEvent(Object source, Rectangle rectangle) {
        super(source);
        this.rectangle = rectangle;
    }

    @Override
    public Rectangle getLocation() {
        return rectangle;
    }
}
