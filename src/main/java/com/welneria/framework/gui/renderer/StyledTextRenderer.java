/*
 * Draws table cells with the default table renderer's colours, border and value, then lets
 * customizeStyledLabel set the shown text, which by default is the value's toString, or empty for
 * null.
 */
package com.welneria.framework.gui.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer whose subclasses set the label's text and icon in customizeStyledLabel.
 */
public class StyledTextRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Runs after the default setup so its text replaces the one the default renderer set.
        customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        return this;
    }

    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
    }
}
