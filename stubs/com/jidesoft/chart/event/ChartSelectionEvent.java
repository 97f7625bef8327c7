// Stand-in for JIDE Charts' selection event (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.event;

import java.util.EventObject;

/**
 * A selection gesture on a chart at a location in pixels.
 */
public abstract class ChartSelectionEvent extends EventObject {
    protected ChartSelectionEvent(Object source) {
        super(source);
    }

    public abstract Object getLocation();
}
