/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.CellEditorManager (not in jide-oss): a registry of cell editor
 * factories by value class and editor context.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

public class CellEditorManager {
    private static final Map<Class<?>, Map<EditorContext, CellEditorFactory>> factories = new HashMap<>();

    public static synchronized void registerEditor(Class<?> type, CellEditorFactory factory, EditorContext context) {
        factories.computeIfAbsent(type, key -> new HashMap<>()).put(context, factory);
    }

    /**
     * A new editor from the factory registered for the class and context, or null if there is none.
     */
    public static synchronized CellEditor getEditor(Class<?> type, EditorContext context) {
        CellEditorFactory factory = factories.getOrDefault(type, Map.of()).get(context);
        return factory != null ? factory.create() : null;
    }
}
