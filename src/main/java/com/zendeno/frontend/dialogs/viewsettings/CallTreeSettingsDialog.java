/*
 * Edits the line-number option of the shared call tree settings with one check box.
 */
package com.zendeno.frontend.dialogs.viewsettings;

import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.dialogs.Messages;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * The settings of the call tree views.
 */
public class CallTreeSettingsDialog extends ViewSettingsDialog<CallTreeSettings> {
    private JCheckBox lineNumbersCheckBox;

    public CallTreeSettingsDialog(Window owner) {
        // Takes the call tree settings stored under CallTreeSettings.KEY, made by
        // CallTreeSettings::new when none exist, so this dialog edits that shared object.
        super(owner, ProfilerConfig.getInstance().getExtraSettings().get(CallTreeSettings.KEY, CallTreeSettings::new));
        // initComponents reads getConfig for the check box's initial state, so the config has to
        // be passed to the superclass before this call.
        setupDialog();
    }

    @Override
    protected String getDialogTitle() {
        return Messages.getString("call.tree.view.settings.title");
    }

    @Override
    protected void initComponents() {
        lineNumbersCheckBox = new JCheckBox(Messages.getString("split.nodes.by.line.label"), getConfig().isLineNumbers());
    }

    @Override
    protected JComponent createSettings() {
        return lineNumbersCheckBox;
    }

    @Override
    protected void applySettings() {
        // The check box state reaches the shared settings only here.
        getConfig().setLineNumbers(lineNumbersCheckBox.isSelected());
    }

    @Override
    protected int getPreferredWidth() {
        return 420;
    }

    @Override
    protected int getPreferredHeight() {
        return 170;
    }
}
