// Stand-in for JIDE Charts' numeric tick calculator (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.axis;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts ticks at round steps, 1, 2 or 5 times a power of ten, about eight over a range.
 */
public class DefaultNumericTickCalculator {
    private NumberFormat numberFormat = NumberFormat.getInstance();

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    public List<Double> calculateTicks(double min, double max) {
        double rough = (max - min) / 8;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double step = magnitude * (rough / magnitude < 2 ? 2 : rough / magnitude < 5 ? 5 : 10);
        List<Double> ticks = new ArrayList<>();
        for (double tick = Math.ceil(min / step) * step; tick <= max; tick += step) {
            ticks.add(tick);
        }
        return ticks;
    }

    public String format(double value) {
        return numberFormat.format(value);
    }
}
