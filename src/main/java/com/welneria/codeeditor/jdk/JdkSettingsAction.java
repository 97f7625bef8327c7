/*
 * Action whose label and tooltip come from the code editor messages; each invocation builds a
 * fresh dialog over the controller, so unconfirmed edits of an earlier opening never carry over.
 */
package com.welneria.codeeditor.jdk;

import com.welneria.codeeditor.Messages;
import com.welneria.codeeditor.model.JdkConfig;
import com.welneria.codeeditor.model.JdkController;
import com.welneria.framework.gui.BaseAction;

import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Opens the JDK settings of the controller; the saver keeps them when the dialog is closed.
 */
public class JdkSettingsAction extends BaseAction {
  private final Window owner;
  private final JdkController<JdkConfig> controller;
  private final Runnable saver;

  public JdkSettingsAction(Window owner, JdkController<JdkConfig> controller, Runnable saver) {
    this.owner = owner;
    this.controller = controller;
    this.saver = saver;
    setText(Messages.get("jdk.settings.action"));
    putValue(SHORT_DESCRIPTION, Messages.get("jdk.settings.description"));
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    new JdkSettingsDialog<>(owner, controller).setVisible(true);
    // The saver runs after OK and cancel alike; cancel leaves the controller's list as it was, so
    // saving then stores the previous JDKs again.
    saver.run();
  }
}
