package com.welneria.codeeditor.jdk;

import com.welneria.codeeditor.Messages;
import com.welneria.codeeditor.model.JdkConfig;
import com.welneria.codeeditor.model.JdkController;
import com.welneria.framework.gui.BaseAction;

import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Opens the JDK settings; the JDKs are kept for the rest of the session.
 */
public class JdkSettingsAction extends BaseAction {
  private static final JdkController<JdkConfig> controller = new JdkController<>(new JdkConfig());

  private final Window owner;

  public JdkSettingsAction(Window owner) {
    this.owner = owner;
    setText(Messages.get("jdk.settings.action"));
    putValue(SHORT_DESCRIPTION, Messages.get("jdk.settings.description"));
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    new JdkSettingsDialog<>(owner, controller).setVisible(true);
  }
}
