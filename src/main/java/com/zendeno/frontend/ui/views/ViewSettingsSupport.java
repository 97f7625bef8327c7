package com.zendeno.frontend.ui.views;

import com.zendeno.frontend.dialogs.viewsettings.ViewSettingsDialog;

import org.jdom2.Element;

/**
 * Keeps the settings a view settings dialog starts from, so a cancelled dialog leaves them as they
 * were.
 */
public class ViewSettingsSupport {
    private static final String STATE_PROPERTY = "viewSettingsState";

    public static void prepare(ViewSettingsDialog<?> dialog) {
        // Stored on this dialog's root pane, so each dialog keeps its own starting state.
        dialog.getRootPane().putClientProperty(STATE_PROPERTY, dialog.getConfig().exportState());
    }

    public static void restore(ViewSettingsDialog<?> dialog) {
        // Only a cancelled dialog is reset; without prepare first the stored state is null.
        if (dialog.isCanceled()) {
            dialog.getConfig().importState((Element)dialog.getRootPane().getClientProperty(STATE_PROPERTY));
        }
    }
}
