/*
 * One StyledLabel paints every row of the list. Each call resets its opacity, font and
 * selection-dependent colours from the list, then lets the subclass set the styled text for the
 * value, and returns the same label.
 */
package com.welneria.framework.gui.list;

import com.jidesoft.swing.StyledLabel;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders list items as styled labels in the list's colours; subclasses set the styled text.
 */
public abstract class StyledListCellRenderer extends StyledLabel implements ListCellRenderer<Object> {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean hasFocus) {
        // Made opaque so that the background set below is painted; labels are transparent by
        // default.
        setOpaque(true);
        setFont(list.getFont());
        setBackground(selected ? list.getSelectionBackground() : list.getBackground());
        setForeground(selected ? list.getSelectionForeground() : list.getForeground());
        // Runs after the colours are set, so a subclass can still override them for particular
        // values.
        customizeStyledLabel(list, value, index, selected, hasFocus);
        return this;
    }

    protected abstract void customizeStyledLabel(JList list, Object value, int index, boolean selected, boolean hasFocus);
}
