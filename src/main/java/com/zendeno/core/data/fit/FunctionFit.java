package com.zendeno.core.data.fit;

import com.zendeno.core.math.fit.CurveFitType;

/**
 * The fit of one curve type: its parameters, chi square and adjusted R².
 */
public class FunctionFit {
    private final CurveFitType fitType;
    private final double chiSquare;
    /**
     * Stored already adjusted, and returned as such by getRSquared.
     */
    private final double r2Adjusted;
    private final double[] parameters;

    public FunctionFit(CurveFitType fitType, double chiSquare, double r2Adjusted, double[] parameters) {
        this.fitType = fitType;
        this.chiSquare = chiSquare;
        this.r2Adjusted = r2Adjusted;
        // The array is kept as passed, not copied.
        this.parameters = parameters;
    }

    public CurveFitType getFitType() {
        return fitType;
    }

    public double getChiSquare() {
        return chiSquare;
    }

    /**
     * The adjusted R², which weighs the fit's quality against its number of parameters.
     */
    public double getRSquared() {
        return r2Adjusted;
    }

    public double[] getParameters() {
        return parameters;
    }
}
