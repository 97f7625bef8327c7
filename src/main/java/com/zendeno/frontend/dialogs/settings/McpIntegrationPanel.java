/*
 * Lets the user pick an AI agent and install an integration for it, either for all projects or for
 * one project directory when the agent allows that. The drop-down lists a null placeholder
 * followed by every agent from McpAgent.getAll. Each selection enables the install button and
 * shows the scope panel only for agents that report project support. A click first validates the
 * directory, then installs with the chosen directory or null, and sets the integrated flag. The
 * browse button fills the directory field, and canLeave asks before leaving with an agent chosen
 * but not installed.
 */
package com.zendeno.frontend.dialogs.settings;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.agent.ProceedChoice;
import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.HintLabel;
import com.welneria.framework.gui.Icons;
import com.welneria.framework.gui.LayoutGaps;
import com.welneria.framework.gui.MessageBundle;
import com.welneria.framework.gui.MultiLineLabel;
import com.welneria.framework.gui.RadioButtonGroup;
import com.welneria.framework.util.Describable;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.jidesoft.hints.FileIntelliHints;
import com.jidesoft.swing.SelectAllUtils;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.dialogs.Messages;
import com.zendeno.frontend.integrations.mcp.McpAgent;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for MCP (Model Context Protocol) AI agent integrations. The user picks an AI
 * agent and installs the integration either globally or for a single project directory
 * when the selected agent supports it.
 */
public class McpIntegrationPanel extends JPanel {
  public static final String MCP_INTEGRATE_BUTTON_NAME = "mcpIntegrateButton";
  public static final String AGENT_DROP_DOWN_NAME = "agentDropDown";

  private static final String MCP_HELP_TOPIC = "zendeno.mcp";

  /**
   * Where the integration is installed. Global entries are available for all projects of the
   * current user, project entries only for a single project.
   */
  private enum IntegrationScope implements Describable {
    GLOBAL(
        Messages.getString("mcp.integration.global.radio"),
        Messages.getText("mcp.integration.global",
            "The ZendeNo MCP integration will be available for all projects for the current user.\n")),
    PROJECT(
        Messages.getString("mcp.integration.project.radio"),
        Messages.getText("mcp.integration.project",
            "   The MCP integration will only be available for one selected project.\n" +
            "<p>\n" +
            "You can repeat this integration multiple times for different projects.\n" +
            "</p>\n"));

    /**
     * toString returns this label, so any component that renders the constant as text shows the
     * radio text.
     */
    private final String label;
    private final String description;

    IntegrationScope(String label, String description) {
      this.label = label;
      this.description = description;
    }

    @Override
    public String getDescription() {
      return description;
    }

    @Override
    public String toString() {
      return label;
    }
  }

  private Component owner;
  private JButton integrateButton;
  private JComboBox<McpAgent> agentComboBox;
  private MultiLineLabel infoLabel;
  /**
   * Set after the first click that passes validation; never reset.
   */
  private boolean integrated;
  /**
   * Holds the scope radios and the directory row; hidden until an agent with project support is
   * selected.
   */
  private JPanel projectPanel;
  private RadioButtonGroup<IntegrationScope> scopeGroup;
  private JPanel projectRow;
  private JTextField projectDirField;
  private JButton browseButton;

  public McpIntegrationPanel(Component owner) {
    this.owner = owner;

    createControls();
    layoutControls();
    addListeners();
  }

  public boolean canLeave() {
    // Same rule as the IDE panel: a question is needed only when an agent is chosen and no install
    // has run.
    boolean proceed = isNoAgentSelected() || isIntegrated();
    if (!proceed) {
      return FrameworkApplication.getInstance().selectOption(this, Messages.getFormat(
                      "mcp.integration.not.performed.message", "You have selected an AI agent but not clicked on the " +
                              "\"{0,comment:button name}\" button.\n\nDo you really want to leave without performing an integration?").
                      format(MessageBundle.get("install.action")), null, ProceedChoice.YES_PROCEED, ProceedChoice.NO_STAY,
              JOptionPane.QUESTION_MESSAGE).isProceed();
    }
    return true;
  }

  public boolean isNoAgentSelected() {
    // The null entry is the placeholder at index 0.
    return agentComboBox.getSelectedItem() == null;
  }

  public boolean isIntegrated() {
    return integrated;
  }

  public boolean isComplete() {
    return true;
  }

  private void createControls() {
    integrateButton = new JButton(MessageBundle.get("install.action"));
    integrateButton.setName(MCP_INTEGRATE_BUTTON_NAME);

    DefaultComboBoxModel<McpAgent> model = new DefaultComboBoxModel<>();
    // Adding null first keeps the selection at null, because DefaultComboBoxModel auto-selects
    // only a non-null element added to an empty model.
    model.addElement(null);
    for (McpAgent agent : McpAgent.getAll())
      model.addElement(agent);
    agentComboBox = new JComboBox<>(model);
    agentComboBox.setName(AGENT_DROP_DOWN_NAME);
    agentComboBox.setRenderer(new BasicComboBoxRenderer() {
      @Override
      public Component getListCellRendererComponent(
          @SuppressWarnings("rawtypes") JList list,
          Object value,
          int index,
          boolean isSelected,
          boolean cellHasFocus) {
        // Renders the null entry as the bracketed "select agent" text; agents are rendered as
        // passed.
        return super.getListCellRendererComponent(list,
            value == null ? "[" + Messages.getString("select.agent.label") + "]" : value,
            index, isSelected, cellHasFocus);
      }
    });
    // Disabled because the initial selection is the null placeholder.
    integrateButton.setEnabled(false);

    infoLabel = new MultiLineLabel();
    infoLabel.setText(Messages.getString("mcp.integrations.action.info.label",
        new Object[]{MessageBundle.get("install.action")}));

    scopeGroup = new RadioButtonGroup<>(IntegrationScope.values());
    projectDirField = new JTextField();
    // Selects the whole text on focus and offers file path completion while typing.
    SelectAllUtils.install(projectDirField);
    new FileIntelliHints(projectDirField);
    browseButton = GuiUtils.createBrowseButton(Icons.BROWSE, projectDirField);

    projectRow = new JPanel(new MigLayout("insets 0", "[][grow]0[]"));
    projectRow.add(GuiUtils.labelFor(new JLabel(Messages.getString("mcp.integration.project.dir.label")), projectDirField));
    projectRow.add(projectDirField, "growx");
    projectRow.add(browseButton);

    GuiUtils.bindEnabled(projectDirField, scopeGroup.getButton(IntegrationScope.PROJECT));

    projectPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
    scopeGroup.addTo(projectPanel);
    // "hidemode 3" lets a hidden row take no space; the row is indented under the radios.
    projectPanel.add(projectRow, "growx, hidemode 3, gapleft" + LayoutGaps.getIndent());
    // Hidden at start, since no agent is selected yet.
    projectPanel.setVisible(false);
  }

  private void layoutControls() {
    setLayout(new MigLayout("insets 0, wrap", "[grow]", "[][]"));

    add(infoLabel, "growx, wrap para");
    add(agentComboBox, "growx");
    // "hidemode 3" removes the gap while the scope panel is hidden.
    add(projectPanel, "growx, hidemode 3");
    add(integrateButton, "split 2");

    add(new HintLabel(HintLabel.withHelpTopic(Messages.getString("mcp.integrations.more"), MCP_HELP_TOPIC),
        new JComponent[]{agentComboBox, integrateButton}));
  }

  private void addListeners() {
    agentComboBox.addActionListener(event -> {
      McpAgent agent = (McpAgent) agentComboBox.getSelectedItem();
      integrateButton.setEnabled(agent != null);
      // show the scope choice only for agents that support project-bound installations
      projectPanel.setVisible(agent != null && agent.supportsProjectScope());
      // Lays the panel out again so the shown or hidden scope panel takes or frees space at once.
      revalidate();
    });
    integrateButton.addActionListener(event -> {
      // A failed check returns before the flag is set, so canLeave still asks afterwards.
      if (!validateProjectDir())
        return;
      owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
        performIntegration();
      } finally {
        // Set and the cursor restored in finally, so this also happens when the install throws.
        integrated = true;
        owner.setCursor(Cursor.getDefaultCursor());
      }
    });
    browseButton.addActionListener(event -> browseProjectDir());
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // re-layout the wrapping info label after a resize
        infoLabel.invalidate();
        validate();
      }
    });
  }

  private boolean validateProjectDir() {
    McpAgent agent = (McpAgent) agentComboBox.getSelectedItem();
    // A directory is checked only when the agent supports project scope and the project radio is
    // selected; every other case passes.
    if (agent == null || !agent.supportsProjectScope() || !scopeGroup.isSelected(IntegrationScope.PROJECT))
      return true;

    // Trimmed first, so a field holding only spaces counts as empty.
    String projectDir = projectDirField.getText().trim();
    if (projectDir.isEmpty()) {
      projectDirField.requestFocus();
      Dialogs.showDialog(owner, Messages.getString("mcp.integration.project.dir.alert"), null, JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // The path must name an existing directory; a path to a regular file or to nothing fails.
    if (!new File(projectDir).isDirectory()) {
      projectDirField.requestFocus();
      Dialogs.showDialog(owner, Messages.getString("mcp.integration.project.dir.invalid.alert"), null, JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }

  private void performIntegration() {
    McpAgent agent = (McpAgent) agentComboBox.getSelectedItem();
    if (agent != null)
      agent.withProjectDir(selectedProjectDir()).install(owner);
  }

  private void browseProjectDir() {
    String projectDir = projectDirField.getText().trim();
    // An empty field starts the chooser in the user's home directory.
    File startDir = projectDir.isEmpty() ? new File(System.getProperty("user.home")) : new File(projectDir);
    DirectoryChooser fileChooser = DirectoryChooser.create()
        .parent(owner)
        .currentDirectory(startDir)
        .title(Messages.getString("mcp.integration.choose.project.dir.title"));
    // The field changes only when the user confirms a directory.
    if (fileChooser.select())
      projectDirField.setText(fileChooser.getSelectedDirectory().getAbsolutePath());
  }

  private File selectedProjectDir() {
    // Returns null unless the project radio is selected, otherwise the trimmed field text as a
    // File.
    return scopeGroup.isSelected(IntegrationScope.PROJECT) ? new File(projectDirField.getText().trim()) : null;
  }
}
