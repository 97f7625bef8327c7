package com.zendeno.core.data.fit;

import com.zendeno.core.math.fit.CurveFitType;

import java.util.Map;

/**
 * The fits of a series of points, by curve type, and the type that fits best.
 */
public class FitResult {
    private final Map<CurveFitType, FunctionFit> fits;
    private final CurveFitType bestFit;

    /**
     * bestFit is meant to be a key of fits, or null when no curve could be fitted.
     */
    public FitResult(Map<CurveFitType, FunctionFit> fits, CurveFitType bestFit) {
        this.fits = fits;
        this.bestFit = bestFit;
    }

    public Map<CurveFitType, FunctionFit> getFits() {
        return fits;
    }

    /**
     * The type with the highest adjusted R², null when no curve could be fitted.
     */
    public CurveFitType getBestFit() {
        return bestFit;
    }
}
