/*
 * Renders each list cell with one shared styled label: the list's selection or normal colours and
 * its font are applied first, then the subclass sets the value's text and styles, so anything it
 * sets wins.
 */
package com.welneria.framework.gui.renderer;

import com.jidesoft.swing.StyledLabel;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list cell renderer that shows styled text; subclasses set the text and styles of each value.
 */
public abstract class StyledCellRenderer extends StyledLabel implements ListCellRenderer<Object> {

    protected StyledCellRenderer() {
        // A label is not opaque by default and would not fill its background, so the selection
        // colour would not show.
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setFont(list.getFont());
        customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
        return this;
    }

    protected abstract void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean hasFocus);
}
