/*
 * Fits complexity curves to the points in a FitContext and stores each fitted curve as a sampled
 * chart series. refresh narrows the points to those still present in the chart model and runs
 * Fitter.fit with the context's settings. For every fit in the result, it samples the fitted
 * function over the chart's x range with evaluateCurve, wraps the samples in a FittedSeries keyed
 * by fit type, and puts that into the context. It then records the best fit.
 */
package com.zendeno.frontend.complexity;

import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.range.Range;
import com.zendeno.core.data.fit.ComplexityPoint;
import com.zendeno.core.data.fit.FitResult;
import com.zendeno.core.data.fit.Fitter;
import com.zendeno.core.data.fit.FunctionFit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.math.FunctionEvaluationException;
import org.apache.commons.math.optimization.fitting.ParametricRealFunction;

public class FitChartBuilder {
    private static final int SAMPLE_COUNT = 200;

    public static void refresh(FitContext fitContext) {
        DefaultChartModel chartModel = fitContext.getChartModel();
        List<ComplexityPoint> points = fitContext.getPoints();

        // Narrowing happens only when the chart holds fewer points than the context. Points are
        // kept when their x, widened to double, appears among the chart positions. Example: points
        // at x 10, 20 and 30 with the chart holding 10 and 30 leave two points to fit.
        if (chartModel.getPointCount() < points.size()) { // some points filtered?
            Set<Double> xValues = new HashSet<>();
            for (Chartable chartable : chartModel)
                xValues.add(chartable.getX().position());
            points = points.stream().filter(point -> xValues.contains((double) point.getX())).collect(Collectors.toList());
        }

        // do fit
        FitResult fitResult = Fitter.fit(points, fitContext.getFitSettings());

        // evaluate the model on a sequence of x-values
        for (FunctionFit fit : fitResult.getFits().values()) {
            // Each stored series pairs SAMPLE_COUNT samples of the fitted function with that fit's
            // chi-square, R-squared and parameters.
            fitContext.getFittedSeries().put(fit.getFitType(), new FittedSeries(fit.getFitType(),
                evaluateCurve(fit.getFitType().getRealFunction(), fit.getParameters(), chartModel.getXRange(), SAMPLE_COUNT),
                fit.getChiSquare(), fit.getRSquared(), fit.getParameters()));
        }

        fitContext.setBestFit(fitResult.getBestFit());
    }

    public static DefaultChartModel evaluateCurve(ParametricRealFunction function, double[] fitParameters, Range<?> xRange, int sampleCount) {
        // Sampling starts at x = 1 whatever the range minimum is, ends at the range maximum, and
        // spaces sampleCount points evenly. Example: a maximum of 200 with 200 samples gives
        // xDelta = 199 / 199 = 1, so x runs 1, 2, ..., 200.
        double xStart = 1d;
        double xEnd = xRange.maximum();
        DefaultChartModel fittedModel = new DefaultChartModel(FittedSeries.FIT_NAME);
        double xDelta = (xEnd - xStart) / (sampleCount - 1);
        for (int i = 0; i < sampleCount; i++) {
            double x = xStart + i * xDelta;
            double y = 0;
            try {
                // A failed evaluation prints its stack trace and its x is left out of the curve.
                y = function.value(x, fitParameters);
            } catch (FunctionEvaluationException e) {
                e.printStackTrace();
                continue;
            }
            fittedModel.addPoint(x, y);
        }
        return fittedModel;
    }
}
