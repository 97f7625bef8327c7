package com.welneria.framework.gui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of settings pages; OK saves every page and closes the dialog only if all of them could be saved.
 */
public abstract class SettingsDialog extends BaseDialog {
    private final List<SettingsPage> pages = new ArrayList<>();

    protected SettingsDialog(Window owner) {
        super(owner);
    }

    /**
     * Loads the page's settings and has it saved on OK.
     */
    protected void addPage(SettingsPage page) {
        // Loaded at once, so the page must be fully built before it is added.
        page.loadSettings();
        pages.add(page);
    }

    @Override
    protected void okPressed() {
        // Pages save in the order they were added; the first failure stops the loop, leaving
        // earlier pages saved, later ones untried and the dialog open.
        for (SettingsPage page : pages) {
            if (!page.saveSettings()) {
                return;
            }
        }
        super.okPressed();
    }
}
