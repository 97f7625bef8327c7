package com.zendeno.core.math.fit;

import java.util.function.DoubleUnaryOperator;

import org.apache.commons.math.optimization.fitting.ParametricRealFunction;

/**
 * The curves that complexity points are fitted with: a constant, or a constant plus a factor
 * times a term in the complexity n.
 */
public enum CurveFitType {
    /**
     * CONSTANT has no term, so it fits one parameter, and its value and gradient do not depend on
     * x.
     */
    CONSTANT("constant", null),
    /**
     * For n at or below 0, the LOG_N and N_LOG_N terms are not finite.
     */
    LOG_N("log n", Math::log),
    LINEAR("linear", n -> n),
    N_LOG_N("n log n", n -> n * Math.log(n)),
    QUADRATIC("quadratic", n -> n * n),
    CUBIC("cubic", n -> n * n * n);

    private final String displayName;
    private final DoubleUnaryOperator term;

    CurveFitType(String displayName, DoubleUnaryOperator term) {
        this.displayName = displayName;
        this.term = term;
    }

    public int getParameterCount() {
        return term == null ? 1 : 2;
    }

    /**
     * The curve as a function of x and the parameters: the constant, then the factor of the term.
     */
    public ParametricRealFunction getRealFunction() {
        return new ParametricRealFunction() {
            @Override
            public double value(double x, double[] parameters) {
                return term == null ? parameters[0] : parameters[0] + parameters[1] * term.applyAsDouble(x);
            }

            @Override
            public double[] gradient(double x, double[] parameters) {
                // These are the partial derivatives by the constant and the factor: 1, then the
                // term itself. For example, QUADRATIC at x = 10 gives 1 and 100.
                return term == null ? new double[]{1} : new double[]{1, term.applyAsDouble(x)};
            }
        };
    }

    /**
     * The type of a name as the command line and the exports write it, the constant's name in
     * lower case; null for an unknown name.
     */
    public static CurveFitType byName(String name) {
        for (CurveFitType type : values()) {
            // Matching is exact against the lower-case constant name. "n_log_n" matches, but
            // "N_LOG_N" and the display name "n log n" do not. A null name matches nothing.
            if (type.name().toLowerCase().equals(name)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
