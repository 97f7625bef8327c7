// Stand-in for JIDE Charts' numeric position (jide-charts can't be had, jide-oss lacks it).
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

/**
 * A position on a numeric axis.
 */
public record RealPosition(double position) implements Positionable {
    @Override
    public int compareTo(Positionable other) {
        return Double.compare(position, other.position());
    }
}
