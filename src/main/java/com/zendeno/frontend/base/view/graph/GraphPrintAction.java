/*
 * Is both the print action and the Printable of the job it starts. actionPerformed registers this
 * object with a printer job, shows the print dialog, and prints only if the user confirms; a
 * PrinterException is shown in an error dialog. The job then calls print for each page index. Only
 * page 0 exists, and it paints the view's graph into the page's printable area.
 */
package com.zendeno.frontend.base.view.graph;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * Prints the whole graph of a graph view on one page, after the print dialog.
 */
class GraphPrintAction extends BaseAction implements Printable {
    private final GraphView view;

    GraphPrintAction(GraphView view) {
        this.view = view;
        putValue(NAME, Messages.get("graph.print.action"));
        putValue(SHORT_DESCRIPTION, Messages.get("graph.print.description"));
        Dialogs.loadIcon("print.svg").applyTo(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        try {
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException ex) {
            Dialogs.showDialog(view, Messages.get("graph.print.action"), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The graph, scaled down where it is larger than the page.
     */
    @Override
    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        Rectangle bounds = view.graph.a();
        Graphics2D g = (Graphics2D)graphics;
        g.translate(format.getImageableX(), format.getImageableY());
        // A graph 1000 wide and 500 high on a 500 by 700 area gives min(0.5, 1.4) = 0.5, so it is
        // halved. Capping at 1 keeps smaller graphs at full size.
        double scale = Math.min(1, Math.min(format.getImageableWidth() / bounds.width, format.getImageableHeight() / bounds.height));
        g.scale(scale, scale);
        // Shifts the graph's top-left corner onto the printable area's corner.
        g.translate(-bounds.x, -bounds.y);
        view.graphView.paintGraph(g);
        return PAGE_EXISTS;
    }
}
