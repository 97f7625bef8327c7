// Stand-in for JIDE Charts' chart point (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

public class ChartPoint implements Chartable {
    private final RealPosition x;
    private final RealPosition y;

    public ChartPoint(double x, double y) {
        this.x = new RealPosition(x);
        this.y = new RealPosition(y);
    }

    @Override
    public Positionable getX() {
        return x;
    }

    @Override
    public Positionable getY() {
        return y;
    }
}
