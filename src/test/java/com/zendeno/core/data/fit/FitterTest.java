/*
 * Checks that Fitter, given every CurveFitType, names LINEAR as the best fit for a linear series
 * and QUADRATIC for a quadratic one. The series come from points with a small regular error, and
 * the linear fit must also recover its slope.
 */
package com.zendeno.core.data.fit;

import com.zendeno.core.math.fit.CurveFitType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.LongToDoubleFunction;

import static org.junit.jupiter.api.Assertions.*;

class FitterTest {

    /**
     * Points of the function from 100 to 2000, each off by up to 0.5%.
     */
    private static List<ComplexityPoint> points(LongToDoubleFunction function) {
        List<ComplexityPoint> points = new ArrayList<>();
        // Twenty points: x = 100, 200, …, 2000.
        for (long x = 100; x <= 2000; x += 100) {
            // sin(x) lies in [-1, 1], so each value is scaled by a factor between 0.995 and 1.005.
            points.add(new ComplexityPoint(x, function.applyAsDouble(x) * (1 + 0.005 * Math.sin(x))));
        }
        return points;
    }

    @Test
    void linearAndQuadraticSeriesFitBestWithTheirOwnType() {
        FitResult linear = Fitter.fit(points(x -> 3 + 2 * x), EnumSet.allOf(CurveFitType.class));
        assertEquals(CurveFitType.LINEAR, linear.getBestFit());
        // Parameter 1 of the linear fit must be the slope 2, within 0.02.
        assertEquals(2, linear.getFits().get(CurveFitType.LINEAR).getParameters()[1], 0.02);
        assertEquals(CurveFitType.QUADRATIC, Fitter.fit(points(x -> 50 + 0.01 * x * x), EnumSet.allOf(CurveFitType.class)).getBestFit());
    }
}
