package com.zendeno.frontend.complexity;

import com.jidesoft.chart.model.DefaultChartModel;
import com.zendeno.agent.complexity.PointSample;
import com.zendeno.core.data.fit.ComplexityPoint;
import com.zendeno.core.math.fit.CurveFitType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * The series of a method in the complexity chart: its chart model, the points to fit in the
 * chart's time unit, and once computed, the fitted curves and the best of them.
 */
public class FitContext {
    private final DefaultChartModel chartModel;
    private final List<ComplexityPoint> points;
    /**
     * Empty until fits are stored through getFittedSeries; invalidate empties it again.
     */
    private final Map<CurveFitType, FittedSeries> fittedSeries = new EnumMap<>(CurveFitType.class);
    private CurveFitType bestFit;

    /**
     * @param yScale the factor from a sample's mean time in µs to the chart's time unit
     */
    public FitContext(DefaultChartModel chartModel, List<PointSample> samples, double yScale) {
        this.chartModel = chartModel;
        // Each point's y is the mean time per call, scaled. For example, 3000 µs over 4 calls with
        // yScale 0.001 gives 0.75. A count of 0 gives an infinite or NaN y. The points are
        // computed once and not changed by invalidate.
        points = samples.stream().map(sample -> new ComplexityPoint(sample.getComplexity(), yScale * sample.getTotalTime() / sample.getCount())).toList();
    }

    public DefaultChartModel getChartModel() {
        return chartModel;
    }

    public List<ComplexityPoint> getPoints() {
        return points;
    }

    /**
     * The curve types to fit.
     */
    public Collection<CurveFitType> getFitSettings() {
        // A new set on each call, holding every curve type.
        return EnumSet.allOf(CurveFitType.class);
    }

    public Map<CurveFitType, FittedSeries> getFittedSeries() {
        return fittedSeries;
    }

    public void setBestFit(CurveFitType bestFit) {
        this.bestFit = bestFit;
    }

    /**
     * The best fit's type, null before the fits are computed or if none was found.
     */
    public CurveFitType getBestFitType() {
        return bestFit;
    }

    public FittedSeries fitWith(CurveFitType fitType) {
        // Null for a type that has not been fitted.
        return fittedSeries.get(fitType);
    }

    /**
     * Drops the fits, so that they are computed again.
     */
    public void invalidate() {
        // The chart model and points stay, so the fits can be computed again from the same data.
        fittedSeries.clear();
        bestFit = null;
    }
}
