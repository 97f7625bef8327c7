package com.welneria.framework.gui;

/**
 * Gaps shared by the dialog layouts.
 */
public class LayoutGaps {
    private static final int INDENT = 20;

    /**
     * The left gap in pixels that sets a dependent row under a radio button or check box apart.
     */
    public static int getIndent() {
        // A fixed pixel value that is not scaled.
        return INDENT;
    }
}
