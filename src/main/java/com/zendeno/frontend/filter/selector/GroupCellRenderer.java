/*
 * Draws a group's name cell with the group icon and the name in square brackets, so "Filter group"
 * appears as "[Filter group]".
 */
package com.zendeno.frontend.filter.selector;

import com.welneria.framework.gui.renderer.StyledTextRenderer;
import com.zendeno.frontend.Dialogs;

import javax.swing.Icon;
import javax.swing.JTable;

public class GroupCellRenderer extends StyledTextRenderer
{
    public static final Icon GROUP_ICON = Dialogs.loadIcon("group.svg");

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The cell value must be a String.
        String label = (String)value;
        setIcon(GROUP_ICON);
        super.customizeStyledLabel(table, "[" + label + "]", isSelected, hasFocus, row, column);
    }
}
