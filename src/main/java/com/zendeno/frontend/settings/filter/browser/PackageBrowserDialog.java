/*
 * Shows the packages of the loaded classes in a list and a chooser for the format of new filters,
 * and records whether the user accepted. The caller builds it with create and, once the dialog is
 * done, reads isCanceled, getSelectedPackages and getFilterFormat. canceled starts true and only
 * applySettings clears it, so ending the dialog any other way leaves it canceled.
 */
package com.zendeno.frontend.settings.filter.browser;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.ListScrollPane;
import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.config.ListedSession;
import com.zendeno.config.filter.ConfigFormat;
import com.zendeno.config.filter.FilterConfig;
import com.zendeno.frontend.settings.Messages;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Lists the packages of the classes loaded in the profiled JVM; the chosen packages become filters
 * of the chosen format, which starts as the format of the session's first filter.
 */
public class PackageBrowserDialog extends BaseDialog {
    private final JList<String> packageList;
    private final JComboBox<ConfigFormat> formatComboBox = new JComboBox<>(ConfigFormat.values());
    private boolean canceled = true;

    private PackageBrowserDialog(SelectionMode mode, OwnerFrame owner, LoadedClasses loadedClasses, ListedSession sessionConf) {
        super(owner);
        // One entry per distinct package in sorted order, e.g. classes a.b.C, a.b.D and E give the
        // single entry a.b.
        packageList = new JList<>(loadedClasses.getPackages().toArray(String[]::new));
        packageList.setSelectionMode(mode.getListSelectionMode());
        List<FilterConfig> filters = sessionConf.getFilters().getFilters();
        // With no filters the format falls back to COMPACT; otherwise the first filter decides,
        // even when later filters use other formats.
        formatComboBox.setSelectedItem(filters.isEmpty() ? ConfigFormat.COMPACT : filters.getFirst().getFormat());
        // Each cell is a new label showing the format's display name rather than its toString.
        formatComboBox.setRenderer((list, format, index, isSelected, hasFocus) -> new JLabel(format.getDisplayName()));
        // Runs after packageList and formatComboBox are set up, since createContent places both in
        // the content.
        setupDialog();
    }

    public static PackageBrowserDialog create(SelectionMode mode, OwnerFrame owner, LoadedClasses loadedClasses, ListedSession sessionConf) {
        return new PackageBrowserDialog(mode, owner, loadedClasses, sessionConf);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public ConfigFormat getFilterFormat() {
        return (ConfigFormat)formatComboBox.getSelectedItem();
    }

    public List<String> getSelectedPackages() {
        // An empty list when nothing is selected.
        return packageList.getSelectedValuesList();
    }

    @Override
    protected String getDialogTitle() {
        return Messages.getString("package.browser.title");
    }

    @Override
    protected JComponent createContent() {
        JPanel formatPanel = new JPanel(new BorderLayout(5, 0));
        formatPanel.add(new JLabel(Messages.getString("filter.format.label")), BorderLayout.WEST);
        formatPanel.add(formatComboBox, BorderLayout.CENTER);
        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.add(new ListScrollPane(packageList), BorderLayout.CENTER);
        content.add(formatPanel, BorderLayout.SOUTH);
        return content;
    }

    @Override
    protected void applySettings() {
        // Only this step clears the flag.
        canceled = false;
    }

    @Override
    protected int getPreferredWidth() {
        return 450;
    }

    @Override
    protected int getPreferredHeight() {
        return 500;
    }
}
