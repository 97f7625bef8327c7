/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.CellRendererManager (not in jide-oss): a registry of cell
 * renderers by value class and editor context.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class CellRendererManager {
    private static final Map<Class<?>, Map<EditorContext, TableCellRenderer>> renderers = new HashMap<>();

    public static synchronized void registerRenderer(Class<?> type, TableCellRenderer renderer, EditorContext context) {
        renderers.computeIfAbsent(type, key -> new HashMap<>()).put(context, renderer);
    }

    /**
     * The renderer registered for the class and context, or null if there is none.
     */
    public static synchronized TableCellRenderer getRenderer(Class<?> type, EditorContext context) {
        return renderers.getOrDefault(type, Map.of()).get(context);
    }
}
