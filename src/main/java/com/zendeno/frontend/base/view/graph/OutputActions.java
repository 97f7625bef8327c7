package com.zendeno.frontend.base.view.graph;

import javax.swing.Action;

/**
 * The actions that take a graph view out of the program: export and print.
 */
public class OutputActions {
    private final Action exportAction;
    private final Action printAction;

    /**
     * Each view gets its own export and print actions, bound to it; they are created while the
     * view is still being constructed.
     */
    OutputActions(GraphView view) {
        exportAction = new GraphExportAction(view);
        printAction = new GraphPrintAction(view);
    }

    public Action getExportAction() {
        return exportAction;
    }

    public Action getPrintAction() {
        return printAction;
    }
}
