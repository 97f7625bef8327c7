/*
 * Asks for an HTML file with a save dialog, makes sure its name ends in ".html", and hands it to
 * the view's export, which writes the page and a PNG image beside it. An IOException from that
 * export is shown in an error dialog and not passed on.
 */
package com.zendeno.frontend.base.view.graph;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Exports a graph view to an HTML page with the view's parameters and an image of the graph.
 */
class GraphExportAction extends BaseAction {
    private final GraphView view;

    GraphExportAction(GraphView view) {
        this.view = view;
        putValue(NAME, Messages.get("graph.export.action"));
        putValue(SHORT_DESCRIPTION, Messages.get("graph.export.description"));
        Dialogs.loadIcon("export.svg").applyTo(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("HTML", "html"));
        if (chooser.showSaveDialog(view) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The test is case-sensitive, so "graph" becomes "graph.html" and "graph.HTML" becomes
        // "graph.HTML.html". The export strips ".html" to name the image, so "graph" yields
        // graph.html and graph.png.
        if (!file.getName().endsWith(".html")) {
            file = new File(file.getParentFile(), file.getName() + ".html");
        }
        try {
            view.export(file);
        } catch (IOException ex) {
            Dialogs.showDialog(view, Messages.get("graph.export.action"), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
