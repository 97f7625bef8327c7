/*
 * Static helper that installs a cell renderer on a list, and accepts a renderer typed for any
 * supertype of the list's elements.
 */
package com.welneria.framework.gui;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Helpers for lists.
 */
public class ListUtils {
    private ListUtils() {
    }

    public static <T> void setRenderer(JList<T> list, ListCellRenderer<? super T> renderer) {
        list.setCellRenderer(renderer);
    }
}
