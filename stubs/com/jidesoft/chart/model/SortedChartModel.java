// Stand-in for JIDE Charts' sorted chart model (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.model;

import com.jidesoft.chart.Orientation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The points of a model sorted by x, as a vertical orientation sorts them.
 */
public class SortedChartModel {
    private final List<Chartable> points = new ArrayList<>();

    public SortedChartModel(ChartModel model, Orientation orientation) {
        model.forEach(points::add);
        points.sort(Comparator.comparingDouble(point -> point.getX().position()));
    }

    public int getPointCount() {
        return points.size();
    }

    public Chartable getPoint(int index) {
        return points.get(index);
    }
}
