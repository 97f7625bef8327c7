package com.zendeno.frontend.view.common;

import com.welneria.framework.gui.ExportOptions;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.toolbar.ToolBarBuilder;
import com.welneria.framework.gui.views.ViewListener;
import com.zendeno.cli.CliOption;
import com.zendeno.config.export.ExportFormat;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.views.ViewKind;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.HierarchyEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Base of a view with a tool bar over its content, a context menu and exports to HTML and the
 * formats a subclass supports. Subclasses create their parts in the hooks, which setViewKind calls
 * in the order actions, components, listeners, content. Command line exports give their options as
 * properties to applyProperties before calling export.
 */
public abstract class BaseView<P> extends JPanel implements ViewListener {
    private final ViewHost<P> host;
    private final JPanel contentPanel = new JPanel();
    private JMenu exportMenu;
    private String graphOption;
    /**
     * True by default, so reports show the graph unless the graph option reads "false".
     */
    private boolean graphIncluded = true;

    protected BaseView(ViewHost<P> host) {
        super(new BorderLayout());
        this.host = host;
        // SHOWING_CHANGED also fires when the view appears; !isShowing keeps onHide to the change
        // to hidden.
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !isShowing()) {
                onHide();
            }
        });
    }

    /**
     * Names the view by its kind and builds it; a visible view is activated at once.
     */
    protected void setViewKind(ViewKind kind, boolean visible) {
        setName(kind.getTitle());
        // An override of createActions must call super, or exportMenu stays null and getExportMenu
        // returns null.
        createActions();
        createComponents();
        addListeners();
        createContent();
        // The list is not kept; the call matters for what the hooks record, such as the option
        // name that applyProperties reads.
        addCliOptions(new ArrayList<>());
        ToolBarBuilder toolBar = new ToolBarBuilder();
        // The tool bar is built after the content, so its actions can use components made above.
        buildToolBar(toolBar);
        add(toolBar.createToolBar(), BorderLayout.NORTH);
        add(contentPanel, BorderLayout.CENTER);
        // A hidden view is not activated here.
        if (visible) {
            onActivate();
        }
    }

    public P getMainPanel() {
        return host.getMainPanel();
    }

    public abstract String getViewId();

    /**
     * The names of the values as the command line writes them, joined by "|".
     */
    public static String joinNames(Enum<?>[] values) {
        // Values A_B and C give "a_b|c".
        return Arrays.stream(values).map(value -> value.name().toLowerCase()).collect(Collectors.joining("|"));
    }

    protected void createActions() {
        exportMenu = new JMenu(Messages.get("export.menu"));
        // Filled now from supportsFormat; a view whose formats change calls updateExportState
        // again.
        updateExportState(exportMenu);
    }

    protected void createComponents() {
    }

    protected void addListeners() {
    }

    protected String getContentName() {
        return "content";
    }

    protected void createContent() {
        contentPanel.setName(getContentName());
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    protected void buildMenu(MenuBuilder menuBuilder) {
    }

    protected void buildToolBar(ToolBarBuilder toolBarBuilder) {
    }

    @Override
    public void onActivate() {
    }

    /**
     * Called when the view stops showing.
     */
    public void onHide() {
    }

    /**
     * Called when the session's settings that the view shows have changed.
     */
    public void onConfigChanged() {
    }

    public JMenu getExportMenu() {
        return exportMenu;
    }

    /**
     * Fills the export menu with an entry for each format the view supports now.
     */
    protected void updateExportState(JMenu menu) {
        // Cleared first, so repeated calls do not add entries twice.
        menu.removeAll();
        for (ExportFormat format : ExportFormat.values()) {
            if (supportsFormat(format)) {
                // The extension is shown in upper case: "csv" shows as "CSV".
                JMenuItem item = new JMenuItem(Messages.get("export.format.action", format.getExtension().toUpperCase()));
                item.addActionListener(e -> chooseExportFile(format));
                menu.add(item);
            }
        }
    }

    protected boolean supportsFormat(ExportFormat format) {
        // Only HTML by default; an override that adds CSV or PROPERTIES also needs the matching
        // hooks, since the defaults write only a header line or nothing.
        return format == ExportFormat.HTML;
    }

    protected void addCliOptions(List<CliOption> options) {
    }

    /**
     * Adds the option whether the HTML report shows the view's graph, true or false.
     */
    protected void addGraphOption(List<CliOption> options, String name, String syntax, String help) {
        graphOption = name;
        // Empty syntax gives "true|false" and empty help the default text; both must be non-null,
        // as isEmpty is called on them.
        options.add(new CliOption(name, syntax.isEmpty() ? "true|false" : syntax, help.isEmpty() ? Messages.get("graph.option.help") : help));
    }

    /**
     * False if the view can't export to the format.
     */
    public boolean applyProperties(Properties props, ExportFormat format) {
        // Only checks the format; the overload with a prefix applies the graph option.
        return supportsFormat(format);
    }

    /**
     * Applies the graph option, its name after the prefix.
     */
    protected boolean applyProperties(Properties props, ExportFormat format, String prefix) {
        if (graphOption != null) {
            // The key is prefix plus option name; any value but "false", a missing one too, keeps
            // the graph: "no" still shows it.
            graphIncluded = !"false".equals(props.getProperty(prefix + graphOption));
        }
        return true;
    }

    private void chooseExportFile(ExportFormat format) {
        JFileChooser chooser = new JFileChooser();
        // The suggested name is the view id plus the extension.
        chooser.setSelectedFile(new File(getViewId() + "." + format.getExtension()));
        JCheckBox open = new JCheckBox(Messages.get("open.after.export.label"));
        chooser.setAccessory(open);
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // The check box is read after approval, so its state at that time decides whether
                // the file opens.
                export(chooser.getSelectedFile(), format, new ExportOptions(open.isSelected()));
            } catch (IOException e) {
                // Write errors show in a dialog titled like the export menu.
                Dialogs.showDialog(this, Messages.get("export.menu"), e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void export(File file, ExportFormat format, ExportOptions options) throws IOException {
        // Always UTF-8; the file is created or emptied first, and closed before it is opened
        // below.
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            switch (format) {
                case HTML -> writeReport(out, file, options);
                case CSV -> {
                    List<String> header = new ArrayList<>();
                    writeCsvHeader(header);
                    out.println(csvLine(header));
                    List<String> values = new ArrayList<>();
                    // Rows are asked for from 0 until writeCsvRow returns false; the header line
                    // is written even when there are none.
                    for (int row = 0; writeCsvRow(row, values); row++) {
                        out.println(csvLine(values));
                        // The list is reused, so each row starts empty.
                        values.clear();
                    }
                }
                case PROPERTIES -> {
                    LinkedHashMap<String, String> properties = new LinkedHashMap<>();
                    collectProperties(properties);
                    // Written in the order collectProperties added them, without the escaping
                    // Properties.store would add.
                    properties.forEach((key, value) -> out.println(key + "=" + value));
                }
            }
        }
        // The writer is closed by now, so the opened file is complete.
        if (options.isOpenAfterExport()) {
            Desktop.getDesktop().open(file);
        }
    }

    private void writeReport(PrintWriter out, File file, ExportOptions options) {
        out.println("<html><head><meta charset=\"utf-8\"><title>" + html(getName()) + "</title></head><body>");
        out.println("<h1>" + html(getName()) + "</h1>");
        List<ReportEntry> report = new ArrayList<>();
        collectReportEntries(report);
        out.println("<table>");
        for (ReportEntry entry : report) {
            // The label is written as it is, since it may hold HTML; the key and value are
            // escaped.
            out.println("<tr id=\"" + html(entry.key()) + "\"><th align=\"left\">" + entry.label() + "</th><td>" + html(entry.value()) + "</td></tr>");
        }
        out.println("</table>");
        // With the graph excluded, writeReportSection is not called and no note is written.
        if (graphIncluded && !writeReportSection(out, file, options)) {
            out.println("<p>" + html(Messages.get("no.graph.label")) + "</p>");
        }
        out.println("</body></html>");
    }

    private static String html(String text) {
        // "&" is replaced first so entities added later are not escaped again: "<" becomes "&lt;",
        // not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String csvLine(List<String> values) {
        // Only values with a comma or quote are quoted, quotes doubled: a"b,c becomes "a""b,c".
        return values.stream().map(value -> value.contains(",") || value.contains("\"") ? "\"" + value.replace("\"", "\"\"") + "\"" : value)
            .collect(Collectors.joining(","));
    }

    protected void collectReportEntries(List<ReportEntry> report) {
        // The default report has one row, the view name under key "view"; overrides keep it by
        // calling super.
        report.add(new ReportEntry(Messages.get("view.label"), "view", getName()));
    }

    /**
     * Writes the part of the report after the entries, false if the view has none.
     */
    protected boolean writeReportSection(PrintWriter out, File exportFile, ExportOptions exportOptions) {
        return false;
    }

    protected void collectProperties(LinkedHashMap<String, String> properties) {
    }

    protected void writeCsvHeader(List<String> header) {
    }

    /**
     * Adds the values of a row; false when there is no such row.
     */
    protected boolean writeCsvRow(int row, List<String> values) {
        return false;
    }
}
