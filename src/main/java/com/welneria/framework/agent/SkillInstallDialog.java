/*
 * Wraps SkillInstallPanel in a fixed-size dialog with an icon header showing the skill description
 * and a single Close button. closeRequested asks the panel whether leaving is allowed, and the
 * dialog closes only if it is.
 */
package com.welneria.framework.agent;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.ContentDialog;
import com.welneria.framework.gui.HeaderLabel;
import com.welneria.framework.gui.Icons;
import com.welneria.framework.gui.MessageBundle;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SkillInstallDialog extends ContentDialog {

  private static final int DIALOG_WIDTH = 600;
  private static final int DIALOG_HEIGHT = 450;
  private static final ActionIcon ICON = Icons.load("ai.svg");

  private SkillInstallConfig skill;
  private SkillInstallPanel panel;

  public SkillInstallDialog(Window owner, SkillInstallConfig skill) {
    super(owner);
    // skill must be set before initDialog, because building the header and content reads it.
    this.skill = skill;
    initDialog();
  }

  @Override
  protected String getTitleText() {
    return MessageBundle.get("agent.skill.install.title", FrameworkApplication.getInstance().getApplicationName());
  }

  @Override
  protected javax.swing.JPanel createHeader() {
    var panel = new javax.swing.JPanel(new MigLayout("", "[]unrel[grow]", "[]"));
    panel.add(new javax.swing.JLabel(ICON), "aligny top");
    panel.add(new HeaderLabel(skill.getDescription()), "growx, aligny top");
    return panel;
  }

  @Override
  protected JComponent createContent() {
    // Kept in a field so that closeRequested can consult it.
    panel = new SkillInstallPanel(this, skill);
    return panel;
  }

  @Override
  protected void setupButtons() {
    // only the close button stays visible
    super.setupButtons();
    getCancelButton().setVisible(false);
  }

  @Override
  protected javax.swing.JButton createOkButton() {
    // Only the label changes; the button's behaviour stays that of ContentDialog.
    return new javax.swing.JButton(MessageBundle.get("close.action"));
  }

  @Override
  protected void closeRequested() {
    // If panel is still null, the dialog closes without asking.
    if (panel != null && !panel.isLeaveAllowed()) {
      return;
    }
    super.closeRequested();
  }

  @Override
  protected int getPreferredWidth() {
    return DIALOG_WIDTH;
  }

  @Override
  protected int getPreferredHeight() {
    return DIALOG_HEIGHT;
  }

}
