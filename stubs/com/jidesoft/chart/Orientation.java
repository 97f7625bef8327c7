// Stand-in for JIDE Charts' orientation (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart;

public enum Orientation {
    vertical
}
