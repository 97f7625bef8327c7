/*
 * Reports a heap snapshot response's error text in an error dialog over the given component, with
 * the dialog queued through GuiUtils.invokeLater.
 */
package com.zendeno.frontend.views.heapwalker.pages.trees.base;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.core.communication.results.SuccessorsResponse;
import com.zendeno.frontend.Dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows the errors of a heap snapshot's responses over a view.
 */
public class ErrorHandler {
    private final Component parent;

    public ErrorHandler(Component parent) {
        this.parent = parent;
    }

    public void showError(SuccessorsResponse response, String title) {
        // The response's error is read only when the queued task runs, not when showError is
        // called.
        GuiUtils.invokeLater(() -> Dialogs.showDialog(parent, title, response.error(), JOptionPane.ERROR_MESSAGE));
    }
}
