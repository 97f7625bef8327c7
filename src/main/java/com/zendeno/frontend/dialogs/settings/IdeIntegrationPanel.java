/*
 * Lets the user pick an IDE from a fixed drop-down and run the matching integration. The panel is
 * the action listener for both the drop-down and the install button, and it tells them apart by
 * the event source. A selection enables or disables the button. A click builds the integration
 * object that matches the selected string, runs it against the owner component, saves the
 * configuration and records that an integration was done. The host calls canLeave, which uses that
 * flag and the current selection to decide whether to ask the user before moving on.
 */
package com.zendeno.frontend.dialogs.settings;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.agent.ProceedChoice;
import com.welneria.framework.gui.HintLabel;
import com.welneria.framework.gui.MessageBundle;
import com.welneria.framework.gui.MultiLineLabel;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.dialogs.Messages;
import com.zendeno.frontend.integration.EclipseIntegration;
import com.zendeno.frontend.integration.IdeIntegration;
import com.zendeno.frontend.integration.IntelliJIntegration;
import com.zendeno.frontend.integration.NetBeansIntegration;
import com.zendeno.frontend.integration.VsCodeIntegration;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class IdeIntegrationPanel extends JPanel implements ActionListener {
  /**
   * Names set on the controls in createControls, public so that other code can find the controls
   * by name.
   */
  public static final String INTEGRATE_BUTTON_NAME = "integrateButton";
  public static final String IDE_DROP_DOWN_NAME = "ideDropDown";

  private static final String IDE_HELP_TOPIC = "zendeno.ide";

  /**
   * Placeholder entry; it is compared by identity, so it must be this same String instance that
   * sits in IDE_CHOICES.
   */
  private static final String SELECT_IDE_ITEM = "[" + Messages.getString("select.ide.label") + "]";
  private static final String NETBEANS_ITEM = "NetBeans IDE";
  private static final String ECLIPSE_ITEM = "Eclipse";
  private static final String INTELLIJ_ITEM = "IntelliJ IDEA";
  private static final String VSCODE_ITEM = "VS Code";

  /**
   * The array order is the drop-down order, and JComboBox selects the first entry, so the panel
   * opens with the placeholder selected.
   */
  private static final String[] IDE_CHOICES = new String[]{SELECT_IDE_ITEM, INTELLIJ_ITEM, ECLIPSE_ITEM,
      VSCODE_ITEM, NETBEANS_ITEM};

  private Component owner;
  private JButton integrateButton;
  private JComboBox<String> ideComboBox;
  private MultiLineLabel infoLabel;
  /**
   * Set by the first click on the install button and never reset, even if the user picks another
   * IDE afterwards.
   */
  private boolean integrated;

  public IdeIntegrationPanel(Component owner) {
    this.owner = owner;

    createControls();
    layoutControls();
    addListeners();
  }

  public boolean canLeave() {
    // Leaving is allowed without a question when nothing is chosen or an integration has already
    // run.
    boolean proceed = isNoIdeSelected() || isIntegrated();
    if (!proceed) {
      // Asks a yes/no question that names the install button by the same bundle text as its label;
      // returns true only if the user chooses to proceed.
      return FrameworkApplication.getInstance().selectOption(this, Messages.getFormat(
                      "ide.integration.not.performed.message", "You have selected an IDE but not clicked on the " +
                              "\"{0,comment:button name}\" button.\n\nDo you really want to leave without performing an integration?").
                      format(MessageBundle.get("install.action")), null, ProceedChoice.YES_PROCEED, ProceedChoice.NO_STAY,
              JOptionPane.QUESTION_MESSAGE).isProceed();
    }
    return true;
  }

  public boolean isNoIdeSelected() {
    // Identity comparison works because the combo returns the element objects of IDE_CHOICES
    // unchanged.
    return ideComboBox.getSelectedItem() == SELECT_IDE_ITEM;
  }

  public boolean isIntegrated() {
    return integrated;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (source == integrateButton) {
      // The integration runs on the event thread, so the owner shows a wait cursor until it
      // returns.
      owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
        performIntegration();
      } finally {
        // In the finally block, so the flag is set and the cursor restored even if
        // performIntegration throws.
        integrated = true;
        owner.setCursor(Cursor.getDefaultCursor());
      }
    } else if (source == ideComboBox) {
      // The button stays disabled while the placeholder is selected, so performIntegration
      // normally sees a real IDE.
      integrateButton.setEnabled(ideComboBox.getSelectedItem() != SELECT_IDE_ITEM);
    }
  }

  protected void onPanelHidden() {
  }

  public boolean isComplete() {
    // Always true; this panel never blocks completion.
    return true;
  }

  private void createControls() {
    integrateButton = new JButton(MessageBundle.get("install.action"));
    integrateButton.setName(INTEGRATE_BUTTON_NAME);
    ideComboBox = new JComboBox<>(IDE_CHOICES);
    ideComboBox.setMaximumRowCount(25);
    ideComboBox.setName(IDE_DROP_DOWN_NAME);
    // Starts disabled because the placeholder is the initial selection.
    integrateButton.setEnabled(false);

    infoLabel = new MultiLineLabel();
    // The info text gets the install button's label as its argument, so it refers to the button by
    // its visible name.
    infoLabel.setText(Messages.getString("ide.integrations.action.info.label.1",
        new Object[]{MessageBundle.get("install.action")}));
  }

  private void layoutControls() {
    setLayout(new MigLayout("insets 0, wrap", "[grow]", "[][]"));

    add(infoLabel, "growx, wrap para");
    add(ideComboBox, "growx");
    // "split 2" shares this cell with the hint label added next.
    add(integrateButton, "split 2");

    // The hint links to the IDE help topic and is associated with the drop-down and the button.
    add(new HintLabel(HintLabel.withHelpTopic(Messages.getString("ide.integrations.more"), IDE_HELP_TOPIC),
            new JComponent[]{ideComboBox, integrateButton}));
  }

  private void addListeners() {
    ideComboBox.addActionListener(this);
    integrateButton.addActionListener(this);
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // re-layout the wrapping info label after a resize
        infoLabel.invalidate();
        validate();
      }
    });
  }

  private void performIntegration() {
    IdeIntegration ideIntegration = createSelectedIntegration();
    if (ideIntegration != null) {
      ideIntegration.integrate(owner);
      // Saves only when an integration object was created; with the placeholder nothing happens.
      ProfilerConfig.getInstance().saveAsync();
    }
  }

  private IdeIntegration createSelectedIntegration() {
    String selectedItem = (String) ideComboBox.getSelectedItem();
    // The combo holds only non-null strings from IDE_CHOICES, so a selection is always present.
    assert selectedItem != null;
    IdeIntegration ideIntegration;
    // Maps the display string to an integration; adding an entry to IDE_CHOICES without a branch
    // here makes a click on install throw "unknown IDE".
    if (SELECT_IDE_ITEM.equals(selectedItem))
      return null;
    else if (NETBEANS_ITEM.equals(selectedItem))
      ideIntegration = new NetBeansIntegration(1);
    else if (ECLIPSE_ITEM.equals(selectedItem))
      ideIntegration = new EclipseIntegration(1);
    else if (INTELLIJ_ITEM.equals(selectedItem))
      ideIntegration = new IntelliJIntegration();
    else if (VSCODE_ITEM.equals(selectedItem))
      ideIntegration = new VsCodeIntegration();
    else
      throw new RuntimeException("unknown IDE");
    return ideIntegration;
  }
}
