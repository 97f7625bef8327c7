// Stand-in for JIDE Charts' chartable point (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

public interface Chartable {
    Positionable getX();

    Positionable getY();
}
