/*
 * Opens a skill install dialog for the profiler's skill, owned by the window given to the
 * constructor; the constructor also sets the action's text and tooltip.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.agent.SkillInstallDialog;
import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.ProfilerSkill;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class InstallSkillAction extends BaseAction {
    private Window window;

    public InstallSkillAction(Window window) {
        this.window = window;
        setText(FramesMessages.getString("install.skill.action"));
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("install.skill.description"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Each run creates a new dialog and a new skill from ProfilerSkill.create.
        new SkillInstallDialog(window, ProfilerSkill.create()).setVisible(true);
    }
}
