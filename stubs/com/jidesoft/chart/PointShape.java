// Stand-in for JIDE Charts' point shapes (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart;

public enum PointShape {
    DISC
}
