// Stand-in for JIDE Charts' rubber band zoomer (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.event;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.Drawable;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

/**
 * Draws the rectangle that the mouse is dragged over and, when the button is released, hands it to
 * the zoom listeners.
 */
public class RubberBandZoomer extends MouseAdapter implements Drawable {
    private final Chart chart;
    private final EventListenerList listeners = new EventListenerList();
    private Point start;
    private Rectangle band;

    public RubberBandZoomer(Chart chart) {
        this.chart = chart;
    }

    public void addZoomListener(ZoomListener listener) {
        listeners.add(ZoomListener.class, listener);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        start = event.getPoint();
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (start != null) {
            band = new Rectangle(start);
            band.add(event.getPoint());
            chart.repaint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (band != null && band.width > 0 && band.height > 0) {
            for (ZoomListener listener : listeners.getListeners(ZoomListener.class)) {
                listener.zoomChanged(new RectangleSelectionEvent(chart, band));
            }
        }
        start = null;
        band = null;
        chart.repaint();
    }

    @Override
    public void draw(Graphics2D g) {
        if (band != null) {
            g.setColor(UIManager.getColor("List.selectionBackground"));
            g.setStroke(new BasicStroke(1));
            g.draw(band);
        }
    }
}
