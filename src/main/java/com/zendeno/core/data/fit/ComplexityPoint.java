package com.zendeno.core.data.fit;

/**
 * A point to fit: a complexity and the mean time of a call with that complexity.
 */
public class ComplexityPoint {
    private final long x;
    /**
     * y is a mean, so it can be fractional while the complexity x is a whole number.
     */
    private final double y;

    public ComplexityPoint(long x, double y) {
        this.x = x;
        this.y = y;
    }

    public long getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
