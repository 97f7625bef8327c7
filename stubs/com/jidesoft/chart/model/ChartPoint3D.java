// Stand-in for JIDE Charts' 3D chart point (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

public class ChartPoint3D implements Chartable3D {
    private final RealPosition x;
    private final RealPosition y;
    private final RealPosition z;

    public ChartPoint3D(double x, double y, double z) {
        this.x = new RealPosition(x);
        this.y = new RealPosition(y);
        this.z = new RealPosition(z);
    }

    @Override
    public Positionable getX() {
        return x;
    }

    @Override
    public Positionable getY() {
        return y;
    }

    @Override
    public Positionable getZ() {
        return z;
    }
}
