// Stand-in for JIDE Charts' numeric axis (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.axis;

public class NumericAxis extends Axis {
    public NumericAxis(String label) {
        super(label);
    }
}
