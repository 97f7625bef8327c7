/*
 * A dialog that shows the filter settings of a session and writes them back on confirmation. It
 * passes itself to the filter panel it builds, which is also its content. It exposes the session
 * config, the owner frame and the panel through getters. applySettings acts only after
 * setModified(true), so filters that were not touched leave the config and the file unchanged.
 */
package com.zendeno.frontend.settings;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.settings.filter.SessionFilterSettings;
import com.zendeno.frontend.ui.ViewComponent;
import com.zendeno.frontend.ui.WindowManager;
import com.zendeno.frontend.views.ComplexityHostView;

import javax.swing.JComponent;

/**
 * The settings of a session, open or configured. OK stores the edited filters in the session's
 * config, saves the config file and updates the call trees of the session's windows.
 */
public class SessionSettingsDialog extends BaseDialog {
    private final OwnerFrame ownerFrame;
    private final ListedSession sessionConf;
    private final SessionFilterSettings filterSettings;
    private boolean modified;

    /**
     * @param session the open session whose settings are edited, null for a configured session
     */
    public SessionSettingsDialog(OwnerFrame ownerFrame, ListedSession sessionConf, MainPanel session) {
        super(ownerFrame);
        this.ownerFrame = ownerFrame;
        this.sessionConf = sessionConf;
        filterSettings = new SessionFilterSettings(this, session);
        // The fields are assigned before setupDialog, so overridden methods such as getDialogTitle
        // and createContent find them if the setup calls them.
        setupDialog();
    }

    public ListedSession getSessionConf() {
        return sessionConf;
    }

    public OwnerFrame getOwnerFrame() {
        return ownerFrame;
    }

    public SessionFilterSettings getFilterSettings() {
        return filterSettings;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    protected String getDialogTitle() {
        return Messages.format("session.settings.title", sessionConf.getName());
    }

    @Override
    protected JComponent createContent() {
        return filterSettings;
    }

    @Override
    protected void applySettings() {
        if (modified) {
            sessionConf.getFilters().setFilters(filterSettings.getFilterSelector().getFilters());
            // Saving is asynchronous, so the open windows are updated without waiting for the file
            // to be written.
            ProfilerConfig.getInstance().saveAsync();
            for (ViewComponent view : WindowManager.getViews()) {
                // Windows are matched by the identity of their listed session object, and the
                // complexity host view of each matching window is asked to update.
                if (view instanceof SessionFrame frame && frame.getMainPanel().getListedSession() == sessionConf) {
                    frame.getMainPanel().getViewRegistry().getView(ComplexityHostView.class).updateView(false, false);
                }
            }
        }
    }

    @Override
    protected int getPreferredWidth() {
        return 650;
    }

    @Override
    protected int getPreferredHeight() {
        return 450;
    }
}
