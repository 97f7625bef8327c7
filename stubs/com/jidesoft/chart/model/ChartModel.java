// Stand-in for JIDE Charts' chart model (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.model;

import javax.swing.event.ChangeListener;

/**
 * A named series of points; listeners hear when it has changed.
 */
public interface ChartModel extends Iterable<Chartable> {
    String getName();

    int getPointCount();

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
