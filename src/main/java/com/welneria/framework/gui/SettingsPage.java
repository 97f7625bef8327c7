package com.welneria.framework.gui;

import java.awt.Window;

import javax.swing.JPanel;

/**
 * A page of a settings dialog: it loads its settings when it is added and saves them when the dialog
 * is closed with OK.
 */
public abstract class SettingsPage extends JPanel {
    private final SettingsDialog ownerDialog;

    protected SettingsPage(SettingsDialog ownerDialog) {
        this.ownerDialog = ownerDialog;
    }

    /**
     * The dialog given to the constructor, typed as a Window.
     */
    public Window getOwnerDialog() {
        return ownerDialog;
    }

    /**
     * Called by SettingsDialog.addPage, once each time the page is added.
     */
    public abstract void loadSettings();

    /**
     * Saves the page's settings; false keeps the dialog open.
     */
    public abstract boolean saveSettings();
}
