// Stand-in for JIDE Charts' 3D chart point (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

public class ChartPoint3D extends ChartPoint implements Chartable3D {
    private final RealPosition z;

    public ChartPoint3D(double x, double y, double z) {
        super(x, y);
        this.z = new RealPosition(z);
    }

    @Override
    public Positionable getZ() {
        return z;
    }
}
