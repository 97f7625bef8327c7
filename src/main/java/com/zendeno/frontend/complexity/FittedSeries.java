/*
 * A FunctionFit that also carries the chart model of its sampled curve, as built by
 * FitChartBuilder.refresh. EMPTY has no fit type and no model, zero statistics and an empty
 * parameter array.
 */
package com.zendeno.frontend.complexity;

import com.jidesoft.chart.model.ChartModel;
import com.zendeno.core.data.fit.FunctionFit;
import com.zendeno.core.math.fit.CurveFitType;

public class FittedSeries extends FunctionFit {
    public static final FittedSeries EMPTY = new FittedSeries(null, null, 0d, 0d, new double[0]);
    public static final String FIT_NAME = "fit";
    private final ChartModel model;

    public FittedSeries(CurveFitType key, ChartModel model, double chiSquare, double r2Adjusted, double[] parameters) {
        super(key, chiSquare, r2Adjusted, parameters);
        this.model = model;
    }

    public ChartModel getModel() {
        return model;
    }
}
