// Stand-in for JIDE Charts' point with a third value (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

/**
 * A point with a third value, which the chart draws as the point's size in pixels.
 */
public interface Chartable3D extends Chartable {
    Positionable getZ();
}
