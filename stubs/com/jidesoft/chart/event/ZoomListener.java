// Stand-in for JIDE Charts' zoom listener (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.event;

import java.util.EventListener;

public interface ZoomListener extends EventListener {
    void zoomChanged(ChartSelectionEvent event);
}
