/*
 * Settings page that lets the user pick how often automatic update checks run, and start a check
 * at once. The drop-down lists every UpdateSchedule value. loadSettings selects the schedule read
 * from the update registry, and saveSettings writes the current selection back. The check-now
 * button starts a CheckNowAction for the owning dialog.
 */
package com.zendeno.frontend.dialogs.settings;

import com.welneria.framework.gui.MultiLineLabel;
import com.welneria.framework.gui.SettingsDialog;
import com.welneria.framework.gui.SettingsPage;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.zendeno.frontend.ui.actions.CheckNowAction;
import com.zendeno.frontend.dialogs.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class UpdateCheckPanel extends SettingsPage implements ActionListener {
  private JComboBox<UpdateSchedule> scheduleCombo;
  private JButton checkNowButton;

  public UpdateCheckPanel(SettingsDialog owner) {
    super(owner);
    initialize();
  }

  private void initialize() {
    createControls();
    layoutPanel();
    bindListeners();
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == checkNowButton) {
      runCheckNow();
    }
  }

  @Override
  public void loadSettings() {
    UpdateSchedule schedule = null;
    // Any failure while reading is ignored, and a null or failed read selects NEVER, so the
    // drop-down always shows a value.
    try {
      schedule = UpdateScheduleRegistry.getUpdateSchedule();
    } catch (Exception e) {
      // ignored, falls back to NEVER below
    }
    if (schedule == null)
      schedule = UpdateSchedule.NEVER;
    scheduleCombo.setSelectedItem(schedule);
  }

  @Override
  public boolean saveSettings() {
    // Writes whatever is selected; the combo holds only schedule values, and the method always
    // reports success.
    UpdateScheduleRegistry.setUpdateSchedule((UpdateSchedule) scheduleCombo.getSelectedItem());
    return true;
  }

  private void createControls() {
    // Lists every schedule constant in enum order.
    scheduleCombo = new JComboBox<>(UpdateSchedule.values());
    checkNowButton = new JButton(Messages.getString("check.now.action"));
  }

  private void bindListeners() {
    checkNowButton.addActionListener(this);
  }

  private void layoutPanel() {
    // Three rows, separated by paragraph gaps.
    setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]para[]para[]"));
    add(new MultiLineLabel(Messages.getText("automatic.update.check",
        "ZendeNo can check for updated versions of itself automatically. The check will be performed " +
            "in the background, and you will only be notified if a new version is available.")), "spanx, growx");
    // "split" puts the label and the drop-down in one cell; "wrap" then moves the button to the
    // next row.
    add(new JLabel(Messages.getString("check.for.updates.label")), "split");
    add(scheduleCombo, "wrap");
    add(checkNowButton);
  }

  private void runCheckNow() {
    // Builds an event with this panel as source, id 0 and no command, and calls the action
    // directly with the owning dialog.
    new CheckNowAction(getOwnerDialog()).actionPerformed(new ActionEvent(this, 0, null));
  }
}
