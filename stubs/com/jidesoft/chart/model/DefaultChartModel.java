// Stand-in for JIDE Charts' default chart model (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.model;

import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Positionable;
import com.jidesoft.range.Range;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A list of points; adding or removing points tells the listeners unless asked not to, then
 * update does it.
 */
public class DefaultChartModel implements ChartModel {
    private final String name;
    private final List<Chartable> points = new ArrayList<>();
    private final EventListenerList listeners = new EventListenerList();

    public DefaultChartModel(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void addPoint(Chartable point) {
        points.add(point);
        update();
    }

    public void addPoint(double x, double y) {
        addPoint(new ChartPoint(x, y));
    }

    public void removePoint(Chartable point, boolean update) {
        points.remove(point);
        if (update) {
            update();
        }
    }

    public void update() {
        for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    @Override
    public int getPointCount() {
        return points.size();
    }

    @Override
    public Iterator<Chartable> iterator() {
        return points.iterator();
    }

    /**
     * The range of the x values, null without points.
     */
    public Range<Double> getXRange() {
        return range(Chartable::getX);
    }

    public Range<Double> getYRange() {
        return range(Chartable::getY);
    }

    private Range<Double> range(Function<Chartable, Positionable> value) {
        if (points.isEmpty()) {
            return null;
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (Chartable point : points) {
            min = Math.min(min, value.apply(point).position());
            max = Math.max(max, value.apply(point).position());
        }
        return new NumericRange(min, max);
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(ChangeListener.class, listener);
    }
}
