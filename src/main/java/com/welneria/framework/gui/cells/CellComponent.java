package com.welneria.framework.gui.cells;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * One cell of a renderer's row: a label that may draw a decoration, such as a size bar, before its
 * icon and text.
 */
public class CellComponent extends JLabel {
    private Decoration decoration;
    private int decorationWidth;

    /**
     * Something drawn at the left of a cell.
     */
    public interface Decoration {
        /**
         * The width it takes, 0 for none.
         */
        int getWidth();

        void paint(Graphics g, int x, int y, int height);
    }

    public void setDecoration(Decoration decoration) {
        this.decoration = decoration;
    }

    /**
     * The width kept free for a decoration that draws nothing.
     */
    public void setDecorationWidth(int width) {
        decorationWidth = width;
    }

    @Override
    public Insets getInsets() {
        // Goes through getInsets(Insets), so both forms add the decoration space.
        return getInsets(new Insets(0, 0, 0, 0));
    }

    @Override
    public Insets getInsets(Insets insets) {
        Insets result = super.getInsets(insets);
        // The larger of the reserved width and the decoration's width; for example, reserved 20
        // and a decoration of 12 gives 20 pixels on the left.
        result.left += Math.max(decorationWidth, decoration == null ? 0 : decoration.getWidth());
        // 6 pixels of padding on the right.
        result.right += 6;
        return result;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (decoration != null) {
            // Painted after the label, at x 0, inside the left inset that getInsets reserved.
            decoration.paint(g, 0, 0, getHeight());
        }
    }
}
