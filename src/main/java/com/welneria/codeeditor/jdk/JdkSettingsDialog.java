/*
 * Builds a dialog around a JdkTable filled from the controller's list, with OK and cancel buttons
 * beneath it. OK first ends any cell edit in progress, and an edit that cannot be stopped keeps
 * the dialog open for correction. Only then, and only when the table reports changes, is the
 * table's list handed to the controller.
 */
package com.welneria.codeeditor.jdk;

import com.welneria.codeeditor.Messages;
import com.welneria.codeeditor.model.JdkConfig;
import com.welneria.codeeditor.model.JdkController;
import com.welneria.framework.gui.FrameworkDialog;
import com.welneria.framework.gui.MessageBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Edits the JDKs of a controller in a JdkTable; OK stores the edited list in the controller, cancel drops
 * the changes.
 */
public class JdkSettingsDialog<C extends JdkConfig> extends FrameworkDialog {
  private final JdkTable<C> jdkTable;

  public JdkSettingsDialog(Window owner, JdkController<C> controller) {
    super(owner);
    setTitle(Messages.get("jdk.settings.title"));
    jdkTable = new JdkTable<>(this, controller);
    jdkTable.setJdks(controller.getJdks());

    var okButton = new JButton(MessageBundle.get("ok.action"));
    okButton.addActionListener(event -> {
      var table = jdkTable.getTable();
      if (!table.isEditing() || table.getCellEditor().stopCellEditing()) {
        // Skipping setJdks when nothing changed leaves the controller holding its original list
        // object.
        if (jdkTable.isModified()) {
          controller.setJdks(jdkTable.getJdks());
        }
        dispose();
      }
    });
    var cancelButton = new JButton(MessageBundle.get("cancel.action"));
    cancelButton.addActionListener(event -> dispose());
    var buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    // Enter triggers OK, with the same edit check.
    getRootPane().setDefaultButton(okButton);

    var content = new JPanel(new BorderLayout(0, 10));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    content.add(jdkTable, BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    setSize(750, 350);
    setLocationRelativeTo(owner);
  }
}
