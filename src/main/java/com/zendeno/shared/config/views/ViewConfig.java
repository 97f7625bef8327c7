package com.zendeno.shared.config.views;

/**
 * The configuration a view's tree handler works with.
 */
public class ViewConfig {
    /**
     * Fixed at construction; this class has no setter.
     */
    private final boolean lineNumbers;

    public ViewConfig(boolean lineNumbers) {
        this.lineNumbers = lineNumbers;
    }

    public boolean isLineNumbers() {
        return lineNumbers;
    }
}
