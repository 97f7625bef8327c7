/*
 * Lets the user pick an agent and, optionally, a project directory, then runs that agent's
 * installer for the skill with a progress indicator. Selecting an agent enables the install button
 * and shows the scope controls only if the agent offers project scope. Clicking install validates
 * the project directory, runs the installer, and reports either the target path or the error
 * message. The installPerformed flag, set after any install attempt, feeds isLeaveAllowed, which
 * the hosting dialog queries before closing. The constructor builds the components before laying
 * them out and binds the listeners last.
 */
package com.welneria.framework.agent;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.ContentDialog;
import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.Icons;
import com.welneria.framework.gui.LayoutGaps;
import com.welneria.framework.gui.MessageBundle;
import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.gui.ProgressRunner;
import com.welneria.framework.gui.RadioButtonGroup;
import com.welneria.framework.gui.WrappingLabel;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.jidesoft.hints.FileIntelliHints;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Installs a skill into an AI coding agent: a dropdown listing the agents, an
 * install button, and a global/project scope choice for agents that support a
 * project-local installation.
 */
public class SkillInstallPanel extends javax.swing.JPanel {

  /**
   * The component names of the install button and the agent dropdown.
   */
  public static final String INSTALL_BUTTON_NAME = "skillInstallButton";
  public static final String AGENT_DROPDOWN_NAME = "skillAgentDropDown";

  /**
   * Used as the parent for dialogs and cursor changes, and revalidated when the scope panel is
   * shown or hidden; whether it is a ContentDialog decides the layout insets.
   */
  private final Component owner;
  private final SkillInstallConfig skill;
  private JButton installButton;
  private JComboBox<AgentType> agentDropdown;
  private WrappingLabel infoLabel;
  /**
   * Becomes true after the first install attempt, even a failed one, and is never reset.
   */
  private boolean installPerformed;
  private JPanel scopePanel;
  private RadioButtonGroup<InstallScope> scopeSelector;
  private JPanel projectDirPanel;
  private JTextField projectDirField;
  private JButton browseButton;

  /**
   * @param owner the component hosting this panel; a {@link ContentDialog} gets
   *     a layout without insets removed
   */
  public SkillInstallPanel(Component owner, SkillInstallConfig skill) {
    this.owner = owner;
    this.skill = skill;
    buildComponents();
    layoutComponents();
    bindListeners();
  }

  /**
   * Determines whether the panel may be left. If an agent is selected but the
   * installation has not been performed, the user is asked.
   * @return true if no agent is selected, the installation was performed, or the
   *    user confirmed leaving without it.
   */
  public boolean isLeaveAllowed() {
    // With the empty entry selected there is nothing to lose, so leaving is allowed without
    // asking.
    if (isNoAgentSelected() || installPerformed) {
      return true;
    }
    try {
      var option = FrameworkApplication.getInstance().selectOption(owner,
                      MessageBundle.message("agent.skill.install.not.performed.message",
                        "You have selected an AI agent but have not clicked on the \"{0,comment:button name}\" button.\n\n" +
                          "Do you really want to leave without performing an integration?\n").format(MessageBundle.get("agent.skill.install.action")),
                      null, ProceedChoice.YES_PROCEED, ProceedChoice.NO_STAY, JOptionPane.QUESTION_MESSAGE
      );
      return option == ProceedChoice.YES_PROCEED;
    } catch (Exception e) {
      return false;
    }
  }

  public boolean isNoAgentSelected() {
    return agentDropdown.getSelectedItem() == null;
  }

  private void buildComponents() {
    installButton = new JButton(MessageBundle.get("agent.skill.install.action"));
    installButton.setName(INSTALL_BUTTON_NAME);

    var agentList = new DefaultComboBoxModel<AgentType>();
    agentList.addElement(null); // empty first entry so that nothing is selected
    for (var agentType : AgentType.getEntries()) {
      agentList.addElement(agentType);
    }
    agentDropdown = new JComboBox<>(agentList);
    agentDropdown.setName(AGENT_DROPDOWN_NAME);
    agentDropdown.setRenderer(new BasicComboBoxRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        var text = value;
        // The null entry is rendered as the prompt label in square brackets; real agents are shown
        // through their own toString.
        if (value == null) text = "[" + MessageBundle.get("agent.skill.select.agent.label") + "]";
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
      }
    });
    // Disabled to match the initial null selection.
    installButton.setEnabled(false);

    infoLabel = new WrappingLabel();
    infoLabel.setText(MessageBundle.get("agent.skill.install.info.label", FrameworkApplication.getInstance().getApplicationName(), MessageBundle.get("agent.skill.install.action")));

    scopeSelector = new RadioButtonGroup<>(InstallScope.values());
    scopeSelector.getButton(InstallScope.GLOBAL).setText(MessageBundle.get("agent.skill.global.radio"));
    scopeSelector.getButton(InstallScope.PROJECT).setText(MessageBundle.get("agent.skill.project.radio"));
    // GLOBAL is preselected, so agents without project scope install globally while the scope
    // panel stays hidden.
    scopeSelector.select(InstallScope.GLOBAL);
    projectDirField = new JTextField();
    SelectAllUtils.install(projectDirField);
    new FileIntelliHints(projectDirField);
    browseButton = GuiUtils.createBrowseButton(Icons.BROWSE, projectDirField);
    projectDirPanel = new JPanel(new MigLayout("insets 0", "[][grow]0[]"));
    projectDirPanel.add(GuiUtils.labelFor(new JLabel(MessageBundle.get("agent.skill.project.dir.label")), projectDirField));
    projectDirPanel.add(projectDirField, "growx");
    projectDirPanel.add(browseButton);
    // The directory field is enabled only while the Project radio button is selected.
    GuiUtils.bindEnabled(projectDirField, scopeSelector.getButton(InstallScope.PROJECT));
    scopePanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
    scopeSelector.addTo(scopePanel);
    // hidemode 3 makes the panel take no space while hidden; the gap indents the directory row
    // under the radio buttons.
    scopePanel.add(projectDirPanel, "growx, hidemode 3, gapleft" + LayoutGaps.getIndent());
    // Hidden until an agent with project scope is selected.
    scopePanel.setVisible(false);
  }

  private void layoutComponents() {
    String constraints = owner instanceof ContentDialog ? "" : "insets 0, ";
    setLayout(new MigLayout(constraints + "wrap", "[grow]", "[][]"));
    // wrap para puts a paragraph gap between the explanation and the dropdown.
    add(infoLabel, "growx, wrap para");
    add(agentDropdown, "growx");
    add(scopePanel, "growx, hidemode 3");
    add(installButton);
  }

  private void bindListeners() {
    agentDropdown.addActionListener(e -> {
      var selectedAgent = (AgentType) agentDropdown.getSelectedItem();
      installButton.setEnabled(selectedAgent != null);
      // Switching to an agent without project scope keeps the radio selection, but
      // validateProjectDir and performInstall then ignore it.
      scopePanel.setVisible(selectedAgent != null && selectedAgent.getProjectScopeAvailable());
      invalidate();
      // The owner is revalidated as well, not only this panel, so the hosting window's layout
      // adjusts to the shown or hidden scope panel.
      owner.revalidate();
    });
    installButton.addActionListener(e -> {
      // A failed directory check returns here without marking the install as performed.
      if (!validateProjectDir()) {
        return;
      }
      owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
        performInstall();
      } finally {
        // Set in finally, so even an install that throws lets the user leave without the
        // confirmation prompt.
        installPerformed = true;
        owner.setCursor(Cursor.getDefaultCursor());
      }
    });
    browseButton.addActionListener(e -> browseProjectDir());
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // The wrapping label must recompute its height for the new width, hence invalidate
        // followed by validate.
        infoLabel.invalidate();
        validate();
      }
    });
  }

  /**
   * Only project scope on an agent that offers it is checked. For example, "  /tmp/x " is trimmed
   * and then rejected with a warning if it is empty or not an existing directory.
   */
  private boolean validateProjectDir() {
    var selectedAgent = (AgentType) agentDropdown.getSelectedItem();
    if (selectedAgent == null || !selectedAgent.getProjectScopeAvailable() || !scopeSelector.isSelected(InstallScope.PROJECT)) {
      return true;
    }
    var path = projectDirField.getText().trim();
    if (path.isEmpty()) {
      projectDirField.requestFocus();
      FrameworkApplication.getInstance().showMessage(owner, MessageBundle.get("agent.skill.project.dir.alert"), null, JOptionPane.WARNING_MESSAGE);
      return false;
    }
    if (!new File(path).isDirectory()) {
      projectDirField.requestFocus();
      FrameworkApplication.getInstance().showMessage(owner, MessageBundle.get("agent.skill.project.dir.invalid.alert"), null, JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }

  private void performInstall() {
    var selectedAgent = (AgentType) agentDropdown.getSelectedItem();
    if (selectedAgent == null) return;
    // Project scope needs both agent support and the radio choice; otherwise GLOBAL is used with a
    // null directory.
    var useProjectScope = selectedAgent.getProjectScopeAvailable() && scopeSelector.isSelected(InstallScope.PROJECT);
    var scope = useProjectScope ? InstallScope.PROJECT : InstallScope.GLOBAL;
    var projectDir = useProjectScope ? new File(projectDirField.getText().trim()) : null;
    try {
      // The installer runs under ProgressRunner with the active frame as parent, and returns the
      // file whose absolute path the success message shows.
      var target = ProgressRunner.runWithProgress(() -> selectedAgent.createInstaller(skill).install(scope, projectDir), MessageBundle.get("installing.skill.label"), OwnerFrame.getActiveFrame());
      FrameworkApplication.getInstance().showMessage(owner,
            MessageBundle.get("agent.skill.install.success.alert", selectedAgent.toString()),
            MessageBundle.get("agent.skill.install.success.message", target.getAbsolutePath()), JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception e) {
      // Any exception, including one from the installer, is shown with its message text, which can
      // be null.
      FrameworkApplication.getInstance().showMessage(owner, MessageBundle.get("agent.skill.install.error.alert"), e.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }

  private void browseProjectDir() {
    var current = projectDirField.getText().trim();
    // An empty field starts the chooser in the user's home directory; otherwise the typed path is
    // used as it is, even if it does not exist.
    var start = current.isEmpty() ? new File(System.getProperty("user.home")) : new File(current);
    var dirChooser = DirectoryChooser
        .create()
        .parent(owner)
        .currentDirectory(start)
        .title(MessageBundle.get("agent.skill.choose.project.dir.title"));
    if (dirChooser.select()) {
      // A cancelled chooser leaves the field unchanged.
      projectDirField.setText(dirChooser.getSelectedDirectory().getAbsolutePath());
    }
  }

}
