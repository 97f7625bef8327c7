package com.zendeno.frontend.common.view.table.detail;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.toolbar.ActionGroupBuilder;
import com.welneria.framework.gui.toolbar.ToolBarBuilder;
import com.welneria.framework.gui.views.ViewListener;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.common.view.CardView;
import com.zendeno.frontend.common.view.FrontendView;
import com.zendeno.frontend.common.view.OptionsSupport;
import com.zendeno.frontend.common.view.RecordSource;
import com.zendeno.frontend.common.view.ViewConfigs;
import com.zendeno.frontend.common.view.table.RowModel;
import com.zendeno.frontend.common.view.table.TableViewPart;
import com.zendeno.frontend.views.ViewKind;
import com.zendeno.model.SettingsEvent;
import com.zendeno.shared.config.views.ViewConfig;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * A view of records in a table, with a panel of choices above it, a total line and a detail
 * panel below it, a tool bar and a context menu. The table and the detail panel make the card
 * {@value #SPLIT_PANE_CARD}; subclasses add other cards. The record source tells the view when
 * its session starts and stops and when to refresh.
 */
public abstract class DataTableView<T> extends CardView implements ViewListener {
    /**
     * Name of the table card; isSplitPaneShown compares the shown card with it.
     */
    private static final String SPLIT_PANE_CARD = "splitPaneEnabled";

    private final FrontendView frontendView;
    private final RecordSource<T> recordSource;
    /**
     * Subclasses get this through getLock to guard the view's records.
     */
    private final Object lock = new Object();
    private final JTable table = new JTable();
    private final JPanel detailPanel = new JPanel();
    private final JLabel totalLine = new JLabel();
    private ViewKind viewKind;
    private ViewConfigs configs;
    private BaseAction clearAction;
    private StackPanelBuilder panelBuilder;
    private TableModelBase tableModelBase;
    private TableViewPart tableViewPart;

    protected DataTableView(FrontendView frontendView, RecordSource<T> recordSource) {
        this.frontendView = frontendView;
        this.recordSource = recordSource;
    }

    /**
     * Builds the view: controllers first, since actions, components and the initial card may
     * use them.
     *
     * @param global whether the view is the session-wide one, as all are here
     */
    protected void initView(ViewKind viewKind, boolean global) {
        this.viewKind = viewKind;
        // Must exist before addListeners, which registers on its stack config.
        configs = new ViewConfigs(viewKind.name());
        createControllers();
        createActions();
        createComponents();
        layoutComponents();
        addListeners();
        // The initial card must have been added by the steps above, as installDetailPanel does for
        // the table card.
        showCard(getInitialCard().name());
        // Attached last, so session and refresh calls from the source find the table, parts and
        // listeners in place.
        recordSource.attach(this);
    }

    protected abstract TableModelBase createTableModelBase();

    protected abstract TableViewPart createTableViewPart();

    protected abstract StackPanelBuilder createPanelBuilder();

    protected abstract RowModel createRowModel();

    /**
     * A model the table shows in place of the row model, null for none.
     */
    protected abstract RowModel createAlternateModel();

    public abstract ViewConfig getViewConfig();

    /**
     * The view's data have changed and are to be shown again.
     */
    public abstract void dataChanged();

    public ViewKind getViewKind() {
        return viewKind;
    }

    public T getMainPanel() {
        return recordSource.getOwner();
    }

    public FrontendView getFrontendView() {
        return frontendView;
    }

    protected ViewConfigs getConfigs() {
        return configs;
    }

    /**
     * Guards the view's records.
     */
    protected Object getLock() {
        return lock;
    }

    public JTable getTable() {
        return table;
    }

    public TableModel getTableModel() {
        return table.getModel();
    }

    public StackPanelBuilder getPanelBuilder() {
        return panelBuilder;
    }

    protected JPanel getDetailPanel() {
        return detailPanel;
    }

    protected void createControllers() {
    }

    protected void createActions() {
        clearAction = new BaseAction() {
            {
                setText(Messages.get("clear.view.action"));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                clearData();
            }
        };
    }

    protected void createComponents() {
        RowModel alternateModel = createAlternateModel();
        // When there is an alternate model, it replaces the row model and createRowModel is never
        // called.
        table.setModel(alternateModel != null ? alternateModel : createRowModel());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        panelBuilder = createPanelBuilder();
        // Built after createControllers, since a panel such as ListPanelBase ties its choices to
        // the view's refresh.
        panelBuilder.buildPanel();
        tableModelBase = createTableModelBase();
        // Both parts must exist before layoutComponents, which adds their actions to the tool bar
        // and the context menu.
        tableViewPart = createTableViewPart();
    }

    protected void layoutComponents() {
        ToolBarBuilder toolbar = new ToolBarBuilder();
        addToolBarActions(toolbar);
        // The view's own actions go in first, then those of the table view part.
        tableViewPart.addToolBarActions(toolbar);
        add(toolbar.createToolBar(), BorderLayout.NORTH);

        ActionGroupBuilder menu = new ActionGroupBuilder();
        addMenuActions(menu);
        // The context menu holds the view's actions followed by those of the table model base.
        tableModelBase.addActions(menu);
        table.setComponentPopupMenu(menu.createPopupMenu());
    }

    /**
     * Adds the card {@value #SPLIT_PANE_CARD}: the choices panel, the table with its total line
     * and, if the view has one, the detail panel below.
     */
    protected void installDetailPanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
        if (hasTotalLineTable()) {
            // Without a total line, updateStatus still sets the label's text, but the label isn't
            // shown.
            tablePanel.add(totalLine, BorderLayout.SOUTH);
        }
        JPanel card = new JPanel(new BorderLayout());
        card.add(panelBuilder, BorderLayout.NORTH);
        if (hasDetailPanel()) {
            JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, tablePanel, detailPanel);
            // 0.5 gives the table and the detail panel equal shares of any height gained or lost
            // on resizing.
            splitPane.setResizeWeight(0.5);
            card.add(splitPane, BorderLayout.CENTER);
        } else {
            card.add(tablePanel, BorderLayout.CENTER);
        }
        addCard(card, SPLIT_PANE_CARD);
    }

    protected void addListeners() {
        // Registered once per initView; settingsChanged then runs for each change of the stack
        // config.
        configs.getStackConfig().addListener(this::settingsChanged);
    }

    protected void addMenuActions(ActionGroupBuilder layout) {
        layout.add(clearAction, ActionGroupBuilder.LEADING);
    }

    protected void addToolBarActions(ToolBarBuilder toolbar) {
        toolbar.add(clearAction, ToolBarBuilder.LEADING);
        OptionsSupport.Factory<?> optionsFactory = getOptionsFactory();
        // The default factory is null, so views that don't override getOptionsFactory get no
        // options action.
        if (optionsFactory != null) {
            toolbar.add(OptionsSupport.createAction(optionsFactory), ToolBarBuilder.TRAILING);
        }
    }

    /**
     * Makes the panel of the options action in the tool bar, null for a view without options.
     */
    public OptionsSupport.Factory<?> getOptionsFactory() {
        return null;
    }

    @Override
    protected CardView.Card getInitialCard() {
        return new CardView.Card(SPLIT_PANE_CARD);
    }

    protected boolean isSplitPaneShown() {
        // False while one of the subclasses' own cards is shown.
        return SPLIT_PANE_CARD.equals(getShownCard());
    }

    public boolean hasTotalLineTable() {
        return false;
    }

    protected boolean hasDetailPanel() {
        return false;
    }

    /**
     * Views enable their actions on the selected row here.
     */
    protected void setSelectionEnabled(boolean enabled) {
    }

    public void updateStatus() {
        // JTable counts the rows it shows, so with a row sorter this is the count after its
        // filter.
        totalLine.setText(Messages.get("table.rows.status", table.getRowCount()));
    }

    public void refreshData() {
        dataChanged();
    }

    public void clearData() {
        // Only clears the selection; the records stay unless a subclass overrides this.
        table.clearSelection();
    }

    public void sessionStarted() {
        // A new session refreshes the data at once.
        refreshData();
    }

    public void sessionStopped() {
        // The records stay; only the total line is updated.
        updateStatus();
    }

    /**
     * Views that show the settings under the event's key update themselves here.
     */
    public void settingsChanged(SettingsEvent ev) {
    }

    /**
     * Refreshes the data whenever the view is shown with its table.
     */
    public void viewActivated() {
        // Data are reloaded only for the table card, not when another card is shown.
        if (isSplitPaneShown()) {
            refreshData();
        }
    }

    @Override
    public void onActivate() {
        // Subclasses change the behaviour on activation by overriding viewActivated.
        viewActivated();
    }
}
