package com.zendeno.frontend.dialogs.viewsettings;

import com.welneria.framework.gui.BaseDialog;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.dialogs.Messages;
import com.zendeno.frontend.views.ComplexityHostView;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Edits the settings of a kind of view. OK applies them to the active view; they are kept for the
 * next start unless they are only temporary.
 */
public abstract class ViewSettingsDialog<T extends ViewSettingsConfig> extends BaseDialog {
    private final T config;
    private final JCheckBox keepCheckBox = new JCheckBox(Messages.getString("keep.view.settings.label"));
    private ComplexityHostView activeView;
    /**
     * Stays true unless OK is pressed, so closing the dialog any other way counts as canceled.
     */
    private boolean canceled = true;
    private boolean keep;

    protected ViewSettingsDialog(Window owner, T config) {
        super(owner);
        this.config = config;
        // The keep box starts checked only when the settings are already stored under their key.
        keep = ProfilerConfig.getInstance().getExtraSettings().isStored(config.getKey());
        keepCheckBox.setSelected(keep);
    }

    public T getConfig() {
        return config;
    }

    /**
     * The view that OK updates, null for none.
     */
    public void setActiveView(ComplexityHostView activeView) {
        this.activeView = activeView;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Whether the settings are not to be kept for the next start.
     */
    public boolean isTemporary() {
        return !keep;
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.add(createSettings(), BorderLayout.CENTER);
        panel.add(keepCheckBox, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * The controls of the settings, filled from the config.
     */
    protected abstract JComponent createSettings();

    @Override
    protected void okPressed() {
        canceled = false;
        // keep is taken from the box only on OK; otherwise isTemporary keeps the state read at
        // construction.
        keep = keepCheckBox.isSelected();
        super.okPressed();
        // The view is updated after the base OK handling; with no active view nothing is
        // refreshed.
        if (activeView != null) {
            activeView.updateView(false, false);
        }
    }
}
