/*
 * Builds the general settings window as three tabs, each page wrapped in a top-aligned panel, with
 * a button below that opens the hidden messages dialog. Only the update check panel is also
 * registered with addPage. The IDE and MCP panels are given the dialog in their constructors.
 */
package com.zendeno.frontend.dialogs.settings;

import com.welneria.framework.gui.SettingsDialog;
import com.zendeno.frontend.dialogs.Messages;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

/**
 * The general settings: the update check, the IDE and MCP integrations, and the hidden warning messages.
 */
public class GeneralSettingsDialog extends SettingsDialog {

    public GeneralSettingsDialog(Window owner) {
        super(owner);
        setupDialog();
    }

    @Override
    protected String getDialogTitle() {
        return Messages.getString("general.settings.title");
    }

    @Override
    protected JComponent createContent() {
        UpdateCheckPanel updateCheckPanel = new UpdateCheckPanel(this);
        // The update check panel is registered as a page and then also placed in its tab.
        addPage(updateCheckPanel);
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(Messages.getString("update.check.tab"), tab(updateCheckPanel));
        tabbedPane.addTab(Messages.getString("ide.integrations.tab"), tab(new IdeIntegrationPanel(this)));
        tabbedPane.addTab(Messages.getString("mcp.integrations.tab"), tab(new McpIntegrationPanel(this)));

        JButton hiddenMessagesButton = new JButton(Messages.getString("show.hidden.messages.action"));
        // Each click makes a new hidden messages dialog, owned by this dialog.
        hiddenMessagesButton.addActionListener(e -> new HiddenMessagesDialog(this).setVisible(true));

        // Only the first row grows, so extra height goes to the tabs and the button keeps its
        // natural size below them.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[grow][]"));
        panel.add(tabbedPane, "grow");
        panel.add(hiddenMessagesButton);
        return panel;
    }

    private static JComponent tab(JComponent page) {
        // The page fills the width but keeps its own height at the top, so short pages are not
        // stretched.
        JPanel tab = new JPanel(new MigLayout("", "[grow]", "[top]"));
        tab.add(page, "growx");
        return tab;
    }

    @Override
    protected int getPreferredWidth() {
        return 600;
    }

    @Override
    protected int getPreferredHeight() {
        return 450;
    }
}
