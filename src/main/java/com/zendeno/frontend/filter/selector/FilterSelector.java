/*
 * Edits a session's filter list as a table of FilterRow entries, where FilterGroupRow entries hold
 * child filters one level below the root. Rows arrive from a FilterSet through setFilters, from
 * the package browser, from the add popup (one empty filter of a chosen format), from a template,
 * or from a reset that may ask the IDE for profiled packages. getFilters reads the rows back as
 * FilterConfig objects. Each action that changes rows ends in modified(), which marks the session
 * editor modified and fires a filters-changed event. The buttons and menu items created in
 * createControls are read by setupListeners, fillButtonBar, fillContextMenu and
 * updateControlStates, so those hooks depend on createControls having run first.
 */
package com.zendeno.frontend.filter.selector;

import com.welneria.framework.gui.CommonIcons;
import com.welneria.framework.gui.DialogButton;
import com.welneria.framework.gui.MessageBundle;
import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.gui.ToolbarUtils;
import com.welneria.framework.gui.actions.ButtonBar;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.selector.table.SelectorColumn;
import com.welneria.framework.gui.selector.table.SelectorTable;
import com.welneria.framework.gui.selector.table.SelectorTableModel;
import com.welneria.framework.gui.selector.table.TableSelector;
import com.welneria.framework.templates.TemplateAction;
import com.welneria.framework.templates.TemplateSelection;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.defaults.ProfilerDefaults;
import com.zendeno.config.filter.ConfigFormat;
import com.zendeno.config.filter.FilterConfig;
import com.zendeno.config.filter.FilterGroup;
import com.zendeno.config.filter.FilterSet;
import com.zendeno.config.filter.FilterTemplate;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.ide.IdeCommunicator;
import com.zendeno.frontend.settings.FilterIcons;
import com.zendeno.frontend.settings.Messages;
import com.zendeno.frontend.settings.SettingsIcons;
import com.zendeno.frontend.settings.filter.SessionFilterSettings;
import com.zendeno.frontend.settings.filter.browser.LoadedClasses;
import com.zendeno.frontend.settings.filter.browser.PackageBrowserDialog;
import com.zendeno.frontend.settings.filter.browser.SelectionMode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jdom2.Element;

public class FilterSelector extends TableSelector<FilterRow>
{
    /**
     * Component names given to the reset, open and save buttons and to the package-browser popup
     * item.
     */
    public static final String RESET = "reset";
    public static final String OPEN = "open";
    public static final String SAVE = "save";
    public static final String BROWSE = "browse";
    private static final Icon RESET_ICON = Dialogs.loadIcon("reset.svg");

    /**
     * Runs once at class load. It registers the filter-name and group-name editors, plus the group
     * renderer, for String cells under their editor contexts, so those cells are edited and drawn
     * by these classes.
     */
    static
    {
        CellEditorManager.registerEditor(String.class, FilterNameEditor::new, FilterNameEditor.CONTEXT);
        CellEditorManager.registerEditor(String.class, GroupNameEditor::new, GroupNameEditor.CONTEXT);
        CellRendererManager.registerRenderer(String.class, new GroupCellRenderer(), GroupNameEditor.CONTEXT);
    }

    private JButton resetButton;
    private JMenuItem groupMenuItem;
    private JMenuItem ungroupMenuItem;
    private JButton openButton;
    private JButton saveButton;
    private SessionFilterSettings session;
    private FilterTemplateManager templateManager;
    /**
     * Set by addProfiledPackages and consumed once by afterShown, which then shows a hint about
     * adding more packages.
     */
    private boolean showAddHint;

    public FilterSelector(SessionFilterSettings session)
    {
        super(session);
        this.session = session;
        init();
    }

    public SessionFilterSettings getSession()
    {
        return session;
    }

    /**
     * Rows keep the order they are given; moving them is done through reordering (see
     * isReorderingEnabled), not by sorting.
     */
    @Override
    protected boolean isSortable()
    {
        return false;
    }

    /**
     * chooseFilters returns null when no loaded-class data exists or the dialog was canceled, and
     * then nothing happens. A chosen filter is added only if no existing row has an equal
     * FilterConfig, and modified() fires only when at least one row was added.
     */
    private void addFromPackageBrowser()
    {
        List<FilterRow> filters = chooseFilters(SelectionMode.MULTIPLE_ANY);
        if (filters != null)
        {
            List<FilterRow> oldFilters = getRows();
            boolean changed = false;
            for (FilterRow filter: filters)
                if (!containsFilter(oldFilters, filter))
                {
                    changed = true;
                    addRow(filter);
                }
            if (changed)
                modified();
        }
    }

    /**
     * Linear scan comparing FilterConfig objects with equals, not row identity.
     */
    private boolean containsFilter(List<FilterRow> oldFilters, FilterRow filter)
    {
        for (FilterRow oldFilter: oldFilters)
            if (oldFilter.getFilter().equals(filter.getFilter()))
                return true;
        return false;
    }

    /**
     * Returns null in two cases: when the session has no loaded-class information (after a warning
     * pointing to manual entry with the profiled format), or when the browser dialog is canceled.
     * Otherwise it returns one new row per selected package.
     */
    public List<FilterRow> chooseFilters(SelectionMode filterType)
    {
        LoadedClasses loadedClasses = session.getLoadedClasses();
        if (loadedClasses == null)
        {
            Dialogs.showDialog(this, Messages.getString("loaded.classes.not.available.alert"),
                    Messages.getFormatOrDefault("loaded.classes.not.available.message",
                            "No information about classes is available at this point.\n\n" +
                                    "Please use the \"{0}\" option instead for manual entry.\n\n" +
                                    "Once the session is running, you can come back to this dialog\n" +
                                    "and select profiled packages in the package browser.").format(ConfigFormat.PROFILED.getDisplayName()),
                    JOptionPane.WARNING_MESSAGE);
            return null;
        }
        ListedSession sessionConf = session.getSessionEditor().getSessionConf();
        PackageBrowserDialog dialog = PackageBrowserDialog.create(filterType, getFrame(), loadedClasses, sessionConf);
        dialog.setVisible(true);
        // The dialog is disposed before its result is read; isCanceled and the selection are still
        // queried on it afterwards.
        dialog.dispose();
        if (dialog.isCanceled())
            return null;
        return collectFilters(dialog);
    }

    /**
     * Each selected package gets a trailing '.' and the format chosen in the dialog, so the
     * package "a.b" becomes the filter text "a.b.".
     */
    private List<FilterRow> collectFilters(PackageBrowserDialog dialog)
    {
        ConfigFormat format = dialog.getFilterFormat();
        List<String> matches = dialog.getSelectedPackages();
        List<FilterRow> filters = new ArrayList<>(matches.size());
        for (String match: matches)
        {
            FilterConfig filterConfig = new FilterConfig(format, match + '.');
            filters.add(new FilterRow(filterConfig, this));
        }
        return filters;
    }

    private OwnerFrame getFrame()
    {
        return session.getSessionEditor().getOwnerFrame();
    }

    /**
     * FilterGroup configs become FilterGroupRow entries so their children show below them; every
     * other config becomes a plain FilterRow. All rows are replaced at once. modified() is not
     * called here; importTemplate calls it afterwards.
     */
    public void setFilters(FilterSet filterTemplate)
    {
        List<FilterConfig> filterConfigs = filterTemplate.getFilters();
        List<FilterRow> filters = new ArrayList<>(filterConfigs.size());
        for (FilterConfig filterConfig: filterConfigs)
        {
            FilterRow filterRow;
            if (filterConfig instanceof FilterGroup)
                filterRow = new FilterGroupRow((FilterGroup)filterConfig, this);
            else
                filterRow = new FilterRow(filterConfig, this);
            filters.add(filterRow);
        }

        setRows(filters);
    }

    /**
     * Returns one FilterConfig per entry of getRows, in that order. A group is returned as its
     * FilterGroup config.
     */
    public List<FilterConfig> getFilters()
    {
        List<FilterRow> filterRows = getRows();
        List<FilterConfig> filters = new ArrayList<>();
        for (FilterRow row: filterRows)
            filters.add(row.getFilter());
        return filters;
    }

    @Override
    public SelectorColumn[] getColumns()
    {
        return FilterColumn.values();
    }

    /**
     * Editing follows the session's editable state, which is read on each call.
     */
    @Override
    public boolean isEditingAllowed()
    {
        return isEditable();
    }

    @Override
    public boolean isAddPopupEnabled()
    {
        return true;
    }

    @Override
    protected boolean isReorderingEnabled()
    {
        return true;
    }

    /**
     * After the base items, the popup adds the package-browser item, a separator, and one item per
     * ConfigFormat value. Each of those items adds an empty filter of its format.
     */
    @Override
    protected void fillAddPopup(JPopupMenu popupMenu)
    {
        super.fillAddPopup(popupMenu);
        JMenuItem packageBrowserItem = new JMenuItem(Messages.getString("add.filters.from.package.browser.action"));
        packageBrowserItem.setName(BROWSE);
        packageBrowserItem.addActionListener(e -> addFromPackageBrowser());
        popupMenu.add(packageBrowserItem);
        popupMenu.addSeparator();
        for (ConfigFormat format: ConfigFormat.values())
        {
            JMenuItem filterTypeItem = new JMenuItem(format.getDisplayName(), FilterIcons.getIcon(format));
            filterTypeItem.setName(format.name());
            filterTypeItem.addActionListener(e -> addFilter(format));
            popupMenu.add(filterTypeItem);
        }
    }

    @Override
    protected void createControls()
    {
        super.createControls();

        resetButton = new JButton(RESET_ICON);
        resetButton.setName(RESET);
        resetButton.setToolTipText(Messages.getString("reset.filters.to.default.description"));
        ToolbarUtils.prepare(resetButton);

        openButton = new JButton(CommonIcons.OPEN);
        openButton.setName(OPEN);
        openButton.setToolTipText(Messages.getString("replace.filters.with.template.description"));
        ToolbarUtils.prepare(openButton);

        saveButton = new JButton(SettingsIcons.SAVE);
        saveButton.setName(SAVE);
        saveButton.setToolTipText(Messages.getString("save.filter.template.description"));
        ToolbarUtils.prepare(saveButton);

        groupMenuItem = new JMenuItem(Messages.getString("group.selected.filters.action"));
        ungroupMenuItem = new JMenuItem(Messages.getString("ungroup.selected.groups.action"));
    }

    /**
     * Group and ungroup first commit any cell edit in progress; if commitEditing returns false,
     * the action is skipped.
     */
    @Override
    protected void setupListeners()
    {
        super.setupListeners();

        resetButton.addActionListener(e -> resetFilters());
        openButton.addActionListener(e -> importTemplate());
        saveButton.addActionListener(e -> exportTemplate());
        groupMenuItem.addActionListener(e -> {
            if (commitEditing())
                groupSelected();
        });
        ungroupMenuItem.addActionListener(e -> {
            if (commitEditing())
                ungroupSelected();
        });
    }

    /**
     * Reset goes in the top section; open and save go in the bottom section, followed by a
     * separator.
     */
    @Override
    protected void fillButtonBar(ButtonBar buttonBar)
    {
        super.fillButtonBar(buttonBar);
        buttonBar.addButton(resetButton, ButtonBar.SECTION_TOP);
        buttonBar.addButton(openButton, ButtonBar.SECTION_BOTTOM);
        buttonBar.addButton(saveButton, ButtonBar.SECTION_BOTTOM);
        buttonBar.addSeparator(ButtonBar.SECTION_BOTTOM);
    }

    @Override
    protected void fillContextMenu(MenuBuilder menuBar)
    {
        super.fillContextMenu(menuBar);
        menuBar.add(groupMenuItem, MenuBuilder.CUSTOM_SECTION);
        menuBar.add(ungroupMenuItem, MenuBuilder.CUSTOM_SECTION);
        menuBar.addSeparator(MenuBuilder.CUSTOM_SECTION);
    }

    /**
     * Save needs at least one top-level row. Group needs all of these: more than one row selected,
     * every selected row a direct root child that is not a group, a contiguous selection, one
     * shared format, and an editable session. For example, rows 2 and 3 that are both profiled
     * enable it, while rows 2 and 4 do not. Ungroup needs at least one selected group and an
     * editable session.
     */
    @Override
    protected void updateControlStates()
    {
        super.updateControlStates();
        saveButton.setEnabled(getRootRow().getChildrenCount() > 0);

        SelectorTable table = getTable();
        int[] selectedRows = table.getSelectedRows();

        boolean isSameFormatSelected = false;
        // This starts true, so an empty selection passes this loop; the later check of length > 1
        // still keeps grouping off.
        boolean isFlatAndMultipleSelected = true;
        // check if all selected rows are flat
        for (int row: selectedRows)
        {
            Row tableRow = table.getRowAt(row);
            if (tableRow.getParent() != getRootRow() ||
                    tableRow instanceof FilterGroupRow)
            {
                isFlatAndMultipleSelected = false;
                break;
            }
        }
        if (selectedRows.length > 1 && isFlatAndMultipleSelected &&
                isContiguousSelection(selectedRows))
        {
            isSameFormatSelected = true;
            // check if all selected filters have the same format
            ConfigFormat lastFormat = null;
            for (int row: selectedRows)
            {
                FilterRow filterRow = (FilterRow)table.getRowAt(row);
                ConfigFormat filterFormat = filterRow.getFilter().getFormat();
                // The first row sets the reference format. Formats are enum constants, so they are
                // compared by identity.
                if (lastFormat == null)
                    lastFormat = filterFormat;
                else if (lastFormat != filterFormat)
                {
                    isSameFormatSelected = false;
                    break;
                }
            }
        }
        boolean editable = isEditable();
        groupMenuItem.setEnabled(isSameFormatSelected && editable);
        boolean isSelectionContainsGroup = false;
        for (int row: selectedRows)
        {
            // Every table row is treated as a FilterRow here, including children inside groups.
            FilterRow tableRow = (FilterRow)table.getRowAt(row);
            if (tableRow.getFilter() instanceof FilterGroup)
            {
                isSelectionContainsGroup = true;
                break;
            }
        }
        ungroupMenuItem.setEnabled(isSelectionContainsGroup && editable);
    }

    private boolean isEditable()
    {
        return session.isEditable();
    }

    /**
     * Moving is refused when the first selected row sits inside a group rather than directly under
     * the root. Only the first row is checked here; the base class decides the rest.
     */
    @Override
    protected boolean canMoveRows(int[] rows)
    {
        if (rows.length > 0)
        {
            SelectorTable table = getTable();
            Row row = table.getRowAt(rows[0]);
            if (row.getParent() != getRootRow())
                return false;
        }
        return super.canMoveRows(rows);
    }

    /**
     * After the base handling, groups that are left with no children are dropped, for example
     * after their last child row has been removed.
     */
    @Override
    protected void rowsChanged()
    {
        super.rowsChanged();
        removeEmptyGroups();
    }

    private void removeEmptyGroups()
    {
        ExpandableRow parent = getRootRow();
        // Iterates from the last child to the first, so removing child i does not shift the
        // indices still to be visited.
        for (int i = parent.getChildrenCount()-1; i >= 0; i--)
        {
            FilterRow filterRow = (FilterRow)parent.getChildAt(i);
            if (filterRow instanceof FilterGroupRow &&
                    filterRow.getChildrenCount() == 0)
            {
                getTableModel().removeRow(filterRow);
            }
        }
    }

    /**
     * Adds one profiled filter in edit mode and arms the one-time hint shown by afterShown.
     */
    public void addProfiledPackages()
    {
        showAddHint = true;
        addFilter(ConfigFormat.PROFILED);
    }

    /**
     * The new filter gets a placeholder name, and its name cell opens for editing at once so the
     * user types the real package or class. modified() fires even if that edit is later canceled.
     */
    private void addFilter(ConfigFormat configFormat)
    {
        FilterConfig filterConfig = new FilterConfig();

        filterConfig.setFormat(configFormat);
        filterConfig.setName("package.or.class");
        FilterRow filterRow = new FilterRow(filterConfig, this);
        addRow(filterRow);
        startEditingName(filterRow);
        modified();
    }

    private void startEditingName(FilterRow filterRow)
    {
        editCell(filterRow, FilterColumn.NAME.ordinal());
    }

    /**
     * Relies on the conditions enforced by updateControlStates: at least two contiguous,
     * top-level, non-group rows of one format. The new group takes the root index of the first
     * selected row and the format of the selected rows. Rows are removed from last to first so the
     * earlier view indices stay valid. For example, rows at root indices 1 and 2 are removed in
     * the order 2 then 1, and the group is inserted at index 1.
     */
    private void groupSelected()
    {
        SelectorTable table = getTable();
        int[] selectedRows = table.getSelectedRows();
        FilterGroup filterGroupConfig = new FilterGroup();
        filterGroupConfig.setName("Filter group");
        Row firstSelectedRow = table.getRowAt(selectedRows[0]);
        int groupRowIndex = getRootRow().getChildIndex(firstSelectedRow);
        List<FilterConfig> filterConfigs = new ArrayList<>();
        for (int selectedRow: selectedRows)
        {
            FilterRow selectedRowTableRow = (FilterRow)table.getRowAt(selectedRow);
            FilterConfig selectedFilterConfig = selectedRowTableRow.getFilter();
            // Every selected row has the same format, so overwriting the group's format on each
            // pass leaves it equal to that format.
            filterGroupConfig.setFormat(selectedFilterConfig.getFormat());
            filterConfigs.add(selectedFilterConfig);
        }
        filterGroupConfig.setFilters(filterConfigs);
        SelectorTableModel model = getTableModel();
        for (int i=selectedRows.length-1;i>=0;i--)
            model.removeRow(selectedRows[i]);
        FilterGroupRow newGroup = new FilterGroupRow(filterGroupConfig, this);
        model.addRow(getRootRow(), groupRowIndex, newGroup);
        table.expandRow(newGroup, true);
        startEditingName(newGroup);
        modified();
    }

    /**
     * Selected rows are handled from last to first. Children inserted for a later group shift only
     * the rows below it, so the indices of earlier selected rows stay valid. Each group is
     * replaced in place by its children in their original order, and each moved child is added to
     * the selection. Selected rows that are not groups are left as they are.
     */
    @SuppressWarnings("unchecked")
    private void ungroupSelected()
    {
        SelectorTable table = getTable();
        SelectorTableModel model = getTableModel();
        ExpandableRow parent = getRootRow();
        int[] selectedRows = table.getSelectedRows();
        // Clearing first means the selection at the end covers only the ungrouped children.
        table.clearSelection();
        for (int i=selectedRows.length-1;i>=0;i--)
        {
            int row = selectedRows[i];
            Row tableRow = table.getRowAt(row);
            if (tableRow instanceof FilterGroupRow)
            {
                FilterGroupRow groupRow = (FilterGroupRow)tableRow;
                int index = parent.getChildIndex(groupRow);
                model.removeRow(groupRow);
                for (FilterRow childRow: (List<FilterRow>)(List)groupRow.getChildren())
                {
                    model.addRow(parent, index, childRow);
                    int childRowIndex = table.getRowIndex(childRow);
                    table.getSelectionModel().addSelectionInterval(childRowIndex, childRowIndex);
                    index++;
                }
            }
        }
        modified();
    }

    /**
     * The chosen template is copied by writing it to a temporary XML element and reading that into
     * a new FilterTemplate. The table therefore holds its own config objects, and later edits
     * there do not change the stored template.
     */
    private void importTemplate()
    {
        TemplateSelection<FilterTemplate> info = showTemplateDialog(TemplateAction.OPEN);
        if (info.isCanceled())
            return;
        FilterTemplate t = new FilterTemplate();
        Element e = new Element("copy");
        info.getSelected().writeXml(e);
        t.readXml(e);
        setFilters(t);
        modified();
    }

    /**
     * When no template is selected, or the entered name differs from the selected one, a new
     * template with that name is added to the stored list. Otherwise the selected template's
     * filters are overwritten in place. The settings are then saved asynchronously.
     */
    private void exportTemplate()
    {
        TemplateSelection<FilterTemplate> info = showTemplateDialog(TemplateAction.SAVE);
        if (info.isCanceled())
            return;
        ProfilerConfig profilerConfig = ProfilerConfig.getInstance();
        FilterTemplate selectedTemplate = info.getSelected();
        String newName = info.getName();
        FilterTemplate t;
        if (selectedTemplate == null || !selectedTemplate.getName().equals(newName))
        {
            t = new FilterTemplate();
            t.setName(info.getName());
            profilerConfig.getSettings().getFilterTemplates().add(t);
        } else
        {
            t = selectedTemplate;
            t.getFilters().clear();
        }

        List<FilterConfig> filterCopies = new ArrayList<>();
        for (FilterConfig f: getFilters())
        {
            // Each filter is deep-copied through XML. Groups are read into a FilterGroup so their
            // child filters are restored along with them.
            FilterConfig filterCopy = f instanceof FilterGroup ? new FilterGroup() : new FilterConfig();
            Element e = new Element(filterCopy.getElementName());
            f.writeXml(e);
            filterCopy.readXml(e);
            filterCopies.add(filterCopy);
        }
        t.setFilters(filterCopies);

        profilerConfig.saveAsync();
    }

    /**
     * The template manager is created on first use and then reused. If the user changed the
     * template list in the dialog, the returned list is stored and saved. This happens before the
     * caller checks isCanceled, so such changes persist even when the dialog is canceled.
     */
    private TemplateSelection<FilterTemplate> showTemplateDialog(TemplateAction type)
    {
        if (templateManager == null)
            templateManager = new FilterTemplateManager(getFrame());
        ProfilerConfig profilerConfig = ProfilerConfig.getInstance();
        ProfilerDefaults profileSettings = profilerConfig.getSettings();
        List<FilterTemplate> storedFilters = profileSettings.getFilterTemplates();
        TemplateSelection<FilterTemplate> info = templateManager.showDialog(type, storedFilters);
        if (templateManager.isTemplateListChanged())
        {
            profileSettings.setFilterTemplates(info.getTemplates());
            profilerConfig.saveAsync();
        }
        return info;
    }

    /**
     * Asks for confirmation, then replaces all rows. With IDE support, each package the IDE
     * reports for the session's project becomes a profiled filter ending in '.'. If the IDE
     * reports none, a second confirmation offers the default excludes instead, and canceling it
     * leaves the rows unchanged. Without IDE support, the default filters are used directly.
     */
    private void resetFilters()
    {
        IdeCommunicator ideCommunicator = session.getIdeCommunicator();
        // The IDE path is taken only when a communicator exists and it supports the
        // profiled-packages calculation; the confirmation text is chosen to match.
        boolean isIDEAvailable = ideCommunicator != null && ideCommunicator.supportsProfiledPackagesCalculator();
        String message = isIDEAvailable
                ? Messages.getString("confirm.reset.filters.ide.message")
                : Messages.getString("confirm.reset.filters.message");
        if (!Dialogs.showConfirm(this, MessageBundle.get("confirm.reset.alert"), message, DialogButton.PROCEED,
                DialogButton.CANCEL, JOptionPane.QUESTION_MESSAGE).isAccepted())
            return;
        List<FilterRow> filterRows = new ArrayList<>();
        if (isIDEAvailable)
        {
            List<String> detectedPackages = ideCommunicator.listProfiledPackages(session.getIdeProject());
            if (detectedPackages.isEmpty())
            {
                String alertMessage = Messages.getStringOrDefault("automatic.detection.failed.message",
                        "The IDE plugin was not able to detect the profiled packages from the available source files.\n\n" +
                                "Do you wish to apply the default excludes instead?");

                if (!Dialogs.showConfirm(this, Messages.getString("automatic.detection.failed.alert"), alertMessage,
                        DialogButton.PROCEED, DialogButton.CANCEL, JOptionPane.QUESTION_MESSAGE).isAccepted())
                    return;
                addDefaultFilter(filterRows);
            }
            else
            {
                for (String detectedPackage: detectedPackages)
                    filterRows.add(new FilterRow(new FilterConfig(ConfigFormat.PROFILED, detectedPackage + '.'), this));
            }
        }
        else
            addDefaultFilter(filterRows);
        setRows(filterRows);
        modified();
    }

    /**
     * The default filters from SessionConfig are wrapped as a single group row.
     */
    private void addDefaultFilter(List<FilterRow> filterRows)
    {
        filterRows.add(new FilterGroupRow(SessionConfig.createDefaultFilters(), this));
    }

    @Override
    public void modified()
    {
        session.getSessionEditor().setModified(true);
        session.fireFiltersChanged();
    }

    /**
     * The flag is cleared before the dialog is shown, so each addProfiledPackages call produces at
     * most one hint. The hint appears only if the table has rows.
     */
    @Override
    protected void afterShown()
    {
        super.afterShown();
        if (showAddHint)
        {
            showAddHint = false;
            if (getRootRow().getChildrenCount() > 0)
                Dialogs.showDialog(this, Messages.getString("adding.more.filters.alert"),
                        Messages.getFormatOrDefault("adding.more.filters.message", "To add more profiled packages, click on the \"Add\" button on the right side\n" +
                                "of the filter selector and choose \"{0}\" in the popup menu.").format(ConfigFormat.PROFILED.getDisplayName()),
                        JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * The null checks cover calls made before createControls has created the menu items.
     */
    @Override
    public void updateUI()
    {
        super.updateUI();
        if (groupMenuItem != null)
            groupMenuItem.updateUI();
        if (ungroupMenuItem != null)
            ungroupMenuItem.updateUI();
    }
}
