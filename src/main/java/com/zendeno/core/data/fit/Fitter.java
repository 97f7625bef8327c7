/*
 * Fits each requested curve type to the points by Levenberg–Marquardt least squares and scores it
 * by adjusted R². The public fit walks the types, skips those the points cannot determine, drops
 * those whose fit throws and tracks the best score. The private fit builds a fresh optimizer for
 * each type, starts it from the mean of y and computes residual and total sums of squares from the
 * fitted parameters.
 */
package com.zendeno.core.data.fit;

import com.zendeno.core.math.fit.CurveFitType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math.MathException;
import org.apache.commons.math.optimization.fitting.CurveFitter;
import org.apache.commons.math.optimization.fitting.ParametricRealFunction;
import org.apache.commons.math.optimization.general.LevenbergMarquardtOptimizer;

/**
 * Fits curves to complexity points by least squares and picks the best one by adjusted R².
 */
public class Fitter {

    /**
     * Fits each of the given types that has fewer parameters than there are points; a type whose
     * fit fails is left out.
     */
    public static FitResult fit(List<ComplexityPoint> points, Collection<CurveFitType> fitTypes) {
        Map<CurveFitType, FunctionFit> fits = new EnumMap<>(CurveFitType.class);
        CurveFitType bestFit = null;
        for (CurveFitType fitType : fitTypes) {
            // A fit needs at least one point more than it has parameters, which keeps n - p in the
            // adjusted R² positive; with 3 points, a 3-parameter type is skipped.
            if (fitType.getParameterCount() >= points.size()) {
                continue;
            }
            try {
                FunctionFit fit = fit(points, fitType);
                fits.put(fitType, fit);
                // On a tie the earlier type stays best; if no type fits, bestFit stays null.
                if (bestFit == null || fit.getRSquared() > fits.get(bestFit).getRSquared()) {
                    bestFit = fitType;
                }
            } catch (MathException e) {
                // no curve of this type found
            }
        }
        return new FitResult(fits, bestFit);
    }

    private static FunctionFit fit(List<ComplexityPoint> points, CurveFitType fitType) throws MathException {
        LevenbergMarquardtOptimizer optimizer = new LevenbergMarquardtOptimizer();
        CurveFitter fitter = new CurveFitter(optimizer);
        double mean = 0;
        for (ComplexityPoint point : points) {
            fitter.addObservedPoint(point.getX(), point.getY());
            mean += point.getY() / points.size();
        }
        double[] initialGuess = new double[fitType.getParameterCount()];
        // The first parameter starts at the mean of y and the others at zero.
        initialGuess[0] = mean;
        ParametricRealFunction function = fitType.getRealFunction();
        double[] parameters = fitter.fit(function, initialGuess);

        double residualSquares = 0;
        double totalSquares = 0;
        for (ComplexityPoint point : points) {
            residualSquares += Math.pow(point.getY() - function.value(point.getX(), parameters), 2);
            totalSquares += Math.pow(point.getY() - mean, 2);
        }
        // When all y are equal there is no variance to explain, so R² is taken as 1 rather than
        // dividing by zero.
        double rSquared = totalSquares == 0 ? 1 : 1 - residualSquares / totalSquares;
        int n = points.size();
        // For example, n = 10, p = 2 and R² = 0.9 give 1 - 0.1 · 9 / 8 = 0.8875.
        double r2Adjusted = 1 - (1 - rSquared) * (n - 1) / (n - fitType.getParameterCount());
        return new FunctionFit(fitType, optimizer.getChiSquare(), r2Adjusted, parameters);
    }
}
