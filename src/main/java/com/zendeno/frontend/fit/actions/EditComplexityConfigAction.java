/*
 * Opens the complexity configuration dialog for a ComplexityPanel and, when the user confirms a
 * change, hands the edited config to the panel.
 */
package com.zendeno.frontend.fit.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.FrameworkIcons;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.views.cpu.ComplexityMessages;
import com.zendeno.frontend.complexity.ComplexityConfigDialog;
import com.zendeno.frontend.complexity.ComplexityPanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class EditComplexityConfigAction extends BaseAction {
    private ComplexityPanel owner;
    private ComplexityConfigDialog configDialog;

    public EditComplexityConfigAction(ComplexityPanel owner) {
        this.owner = owner;
        setText(ComplexityMessages.getString("edit.complexity.config.action"));
        FrameworkIcons.EDIT_ICON.applyTo(this);
        putValue(Action.SHORT_DESCRIPTION, ComplexityMessages.getString("edit.complexity.config.description"));
        setToolbarText(ComplexityMessages.getString("edit.complexity.config.toolbar"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog is created on the first invocation and reused afterwards, so every later
        // invocation shows the same instance.
        if (configDialog == null)
            configDialog = new ComplexityConfigDialog((MainPanel) owner.getMainPanel());
        configDialog.setVisible(true);
        // The config is applied only when the dialog was not canceled and reports changes; in
        // every other case the panel is left untouched.
        if (!configDialog.isCanceled()) {
            if (configDialog.hasChanges())
                owner.applyConfig(configDialog.getConfig());
        }
    }
}
