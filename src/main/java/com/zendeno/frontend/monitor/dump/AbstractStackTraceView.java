/*
 * Base for table views that list monitor records and, for the selected row, show the waiting and
 * owning threads' stack traces in two lists below the table. Notifications of the subclass's
 * record class arrive in notificationReceived, which stores the latest dump and then calls
 * handleRecord. Subclasses fill records and call refreshStacks, which rebuilds the table on the
 * event thread and restores the previous selection. records is shared between notification and UI
 * code and is guarded by getLock(). Table selection drives valueChanged, which resolves the
 * selected record's stacks against the stored dump and toggles the select owner action.
 */
package com.zendeno.frontend.monitor.dump;

import com.welneria.framework.gui.GuiHelper;
import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.toolbar.ActionGroupBuilder;
import com.welneria.framework.gui.toolbar.ToolBarBuilder;
import com.welneria.framework.text.HtmlUtil;
import com.zendeno.config.ListedSession;
import com.zendeno.model.SettingsEvent;
import com.zendeno.model.data.StackConfig;
import com.zendeno.shared.config.views.ViewConfig;
import com.zendeno.core.settings.types.MethodCallRecordingType;
import com.zendeno.core.comm.listeners.NotificationEvent;
import com.zendeno.core.comm.listeners.NotificationListener;
import com.zendeno.core.comm.notifications.MonitorNotification;
import com.zendeno.core.comm.notifications.Notification;
import com.zendeno.core.monitors.MonitorDump;
import com.zendeno.core.monitors.MonitorRecord;
import com.zendeno.frontend.settings.Messages;
import com.zendeno.frontend.common.view.FrontendView;
import com.zendeno.frontend.common.view.RecordSource;
import com.zendeno.frontend.common.view.notice.RecordNoticePanel;
import com.zendeno.frontend.common.view.table.RowModel;
import com.zendeno.frontend.common.view.table.TableViewPart;
import com.zendeno.frontend.common.view.table.detail.DataTableView;
import com.zendeno.frontend.common.view.table.detail.StackPanelBuilder;
import com.zendeno.frontend.common.view.table.detail.TableModelBase;
import com.zendeno.frontend.views.stack.ListModelHelper;
import com.zendeno.frontend.views.stack.StackJList;
import com.zendeno.frontend.views.selection.AbstractSelectionSource;
import com.zendeno.frontend.views.selection.SelectionAware;
import com.zendeno.frontend.views.selection.SelectionSource;
import com.zendeno.frontend.views.selection.filter.SelectOwnerAction;
import com.zendeno.frontend.views.monitors.FrontendStrings;
import com.zendeno.frontend.views.html.HtmlStrings;
import com.zendeno.frontend.views.ProfilerView;
import com.zendeno.frontend.views.SessionRecordSource;
import com.zendeno.frontend.views.ViewKind;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.Icons;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractStackTraceView extends DataTableView implements NotificationListener, SelectionAware, ListSelectionListener {
    public static final String WAITING_STACK_NAME = "waitingStack";
    public static final String OWNING_STACK_LIST_NAME = "owningStackList";
    /**
     * Card name for the record notice panel; CurrentMonitorsView switches back to this card when
     * the session stops.
     */
    protected static final String RECORD_NOTICE_NAME = "recordNotice";
    /**
     * Help note placed beside the waiting-stack label whenever hasExactStackTraces returns false.
     */
    private static final String DEFAULT_NOTICE = FrontendStrings.getWithDefault("monitor.dump.stack.traces",
            "The stack traces of the waiting and owning threads are filtered according to your filter settings.");

    /**
     * Records shown in the table; they are replaced or cleared under getLock() and pushed into the
     * model by reselectStacks.
     */
    protected List<MonitorRecord> records = new ArrayList<>();
    /**
     * Dump from the most recent notification, overwritten on every one; valueChanged looks up both
     * stacks of the selected record in it.
     */
    private MonitorDump dump;

    private StackJList waitingList;
    private StackJList owningList;
    /**
     * Whether the owning-thread part is shown; createStackModel reads it for the initial model,
     * and setOwningVisible changes it.
     */
    private boolean owningVisible = true;
    private JLabel owningLabel;
    private SelectOwnerAction selectOwnerAction;
    private RecordNoticePanel<MainPanel> noticePanel;

    /**
     * The record source is built before initView runs, so the base view starts out wired to a
     * session source that updates itself.
     */
    protected AbstractStackTraceView(ProfilerView profilerFrontend, ViewKind viewKind, boolean global) {
        super(profilerFrontend, createRecordSource(profilerFrontend));

        initView(viewKind, global);
    }

    /**
     * Casts the factory's result to SessionRecordSource, so the factory must produce one; auto
     * update is switched on before the source reaches the base view.
     */
    private static RecordSource<MainPanel> createRecordSource(ProfilerView profilerFrontend) {
        SessionRecordSource source = (SessionRecordSource) profilerFrontend.getRecordSourceFactory().create();
        source.setAutoUpdate(true);
        return source;
    }


    /**
     * Called from notificationReceived after the dump has been stored; CurrentMonitorsView takes
     * the records here and calls refreshStacks.
     */
    protected abstract void handleRecord(MonitorNotification notification);

    public Icons getIcons() {
        return ((MainPanel) getMainPanel()).getIcons();
    }

    public SelectOwnerAction getSelectOwnerAction() {
        return selectOwnerAction;
    }

    @Override
    public void sessionStarted() {
        super.sessionStarted();

        updateSelectionState();
    }

    /**
     * Enables the selection-dependent actions only while a table row is selected; it is used on
     * session start and stop.
     */
    protected void updateSelectionState() {
        setSelectionEnabled(getTable().getSelectedRow() > -1);
    }

    @Override
    public void settingsChanged(SettingsEvent ev) {
        super.settingsChanged(ev);

        // Only a change to this view's own stack settings key touches the model, which is
        // invalidated, rebuilt and refreshed in that order.
        if (ev.getSettingsKey().equals(getStackConfig().getSettingsKey())) {
            StackTraceModel model = (StackTraceModel) getTableModel();
            model.invalidate();
            model.rebuild();
            model.refresh();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // New list models are built on every selection event, so when no row is selected both
        // stack lists end up empty.
        DefaultListModel waitingModel = new DefaultListModel<>();
        DefaultListModel owningModel = new DefaultListModel<>();

        int row = getTable().getSelectedRow();
        MonitorRecord stack = getSelectedStack();
        if (stack != null) {
            // Both stacks are looked up in the last stored dump, whichever notification the record
            // came from.
            ListModelHelper.fill(getIcons(), waitingModel, stack.getWaitingStack(dump));
            ListModelHelper.fill(getIcons(), owningModel, stack.getOwningStack(dump));
        }
        waitingList.setModel(waitingModel);
        owningList.setModel(owningModel);

        // A lost selection disables actions only once the event is final, so intermediate events
        // during a selection change don't toggle the select owner action.
        if (row > -1) {
            setSelectionEnabled(true);
        } else if (!e.getValueIsAdjusting()) {
            setSelectionEnabled(false);
        }
    }

    /**
     * Returns the record at the selected table row, or null when none is selected; valueChanged
     * and the selection helper both rely on it.
     */
    private MonitorRecord getSelectedStack() {
        int row = getTable().getSelectedRow();
        if (row > -1) {
            return ((RowModel)getTableModel()).getRowAt(row);
        } else {
            return null;
        }
    }

    @Override
    protected void setSelectionEnabled(boolean enabled) {
        // selectOwnerAction is created in createActions, so this override needs that step to have
        // run first.
        super.setSelectionEnabled(enabled);

        // The select owner action needs both a selected row and a connected notification channel.
        selectOwnerAction.setEnabled(enabled && ((MainPanel) getMainPanel()).getNotifications().isConnected());
    }

    @Override
    public void clearData() {
        super.clearData();

        // Records are emptied under the shared lock so a concurrent reselectStacks cannot push a
        // half-cleared list; refreshData then runs on the empty list.
        synchronized (getLock()) {
            records.clear();
        }
        refreshData();
    }

    @Override
    public void sessionStopped() {
        super.sessionStopped();

        updateSelectionState();
    }


    /**
     * Can be called from any thread, because the rebuild itself is posted to the Swing event
     * thread with invokeLater.
     */
    public void refreshStacks() {
        SwingUtilities.invokeLater(this::reselectStacks);
    }

    /**
     * Rebuilds the table from records while holding the lock, then restores the selection by
     * looking the previously selected record up again with indexOf, since its row can move. For
     * example, if the record was at row 3 and two earlier records are gone, indexOf gives 1 and
     * row 1 is selected. If the record is gone, indexOf gives -1 and the selection actions are
     * disabled.
     */
    private void reselectStacks() {
        synchronized (getLock()) {
            StackTraceModel model = (StackTraceModel) getTableModel();

            JTable table = getTable();
            int row = table.getSelectedRow();
            // The list indices are saved before setRecords, because restoring the row selection
            // can refill both lists.
            int waitingIndex = waitingList.getSelectedIndex();
            int owningIndex = owningList.getSelectedIndex();

            MonitorRecord stack = null;
            if (row > -1) {
                stack = model.getRowAt(row);
            }

            model.setRecords(records);

            if (row > -1 && stack != null) {
                row = model.indexOf(stack);
                if (row > -1) {
                    table.getSelectionModel().setSelectionInterval(row, row);
                    // A saved list index is reapplied only if it is below the current list size;
                    // for example, index 5 is dropped when the list now holds 4 frames.
                    if (waitingIndex < waitingList.getModel().getSize()) {
                        waitingList.setSelectedIndex(waitingIndex);
                    }
                    if (owningIndex < owningList.getModel().getSize()) {
                        owningList.setSelectedIndex(owningIndex);
                    }
                } else {
                    setSelectionEnabled(false);
                }
            }

            // The status is updated whether or not a selection was restored.
            updateStatus();
        }
    }

    @Override
    public synchronized void dataChanged() {
        refreshStacks();
    }

    /**
     * The record type supported by the view. This will only be passed a record of this
     * type using the {@link #handleRecord} method.
     */
    protected abstract Class<? extends Notification> getRecordClass();

    /**
     * Action and label given to the record notice panel built in createComponents.
     */
    protected abstract BaseAction getNoticeAction();

    protected abstract String getDumpLabel();

    /**
     * Hook for the filter panel; CurrentMonitorsView overrides it to add its dump controller.
     */
    protected MonitorShowPanel createShowPanel() {
        return new MonitorShowPanel(this);
    }

    @Override
    protected void createActions() {
        super.createActions();

        // setSelectionEnabled and the menu and toolbar hooks use this field, so they depend on
        // createActions having run.
        selectOwnerAction = new SelectOwnerAction(this);
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // Both stack lists below take their exact-stacks flag from hasExactStackTraces, so
        // subclasses must be able to answer it this early.
        noticePanel = new RecordNoticePanel<>(this, getNoticeAction(), getDumpLabel());

        waitingList = new StackJList((MainPanel) getMainPanel());
        waitingList.setName(WAITING_STACK_NAME);
        waitingList.setExactStacks(hasExactStackTraces());

        owningList = new StackJList((MainPanel) getMainPanel());
        owningList.setName(OWNING_STACK_LIST_NAME);
        owningList.setExactStacks(hasExactStackTraces());
    }


    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        JPanel container = getDetailPanel();
        // With hidemode 3, hidden components take no space, so hiding the owning label and list
        // frees their column. The first row holds the labels, and the second holds the lists and
        // grows.
        container.setLayout(new MigLayout("insets 0, hidemode 3", "[][]", "[][grow]"));

        JLabel waitingLabel = new JLabel(FrontendStrings.get("filtered.stack.trace.for.waiting.thread.label"));
        // Only the waiting label carries the help note from getStackNote.
        GuiHelper.addWithHelp(waitingLabel, container, getStackNote());

        owningLabel = new JLabel(FrontendStrings.get("filtered.stack.trace.for.owning.thread.label"));
        container.add(owningLabel);

        container.add(waitingList.getScrollPane(), "newline, grow, pushx");
        container.add(owningList.getScrollPane(), "grow, pushx");

        // The detail panel is installed first, then the notice panel is added as a separate card
        // under RECORD_NOTICE_NAME.
        installDetailPanel();
        addCard(noticePanel, RECORD_NOTICE_NAME);
    }

    protected abstract boolean hasExactStackTraces();

    /**
     * Picks the help text. Views without exact stacks get DEFAULT_NOTICE. Exact views get the
     * sampling caveat only when a session is listed, it records by sampling and exact sampling
     * stacks are off; otherwise they get the bare HTML prefix with no text.
     */
    private String getStackNote() {
        if (!hasExactStackTraces()) {
            return DEFAULT_NOTICE;
        }

        ListedSession listedSession = ((MainPanel) getMainPanel()).getListedSession();

        boolean sampling = listedSession != null && listedSession.getMethodCallRecordingType() == MethodCallRecordingType.SAMPLING && !listedSession.isExactSamplingStacks();
        if (sampling) {
            // {0} is the sampling type's name converted to HTML, and {1} is the label of the
            // exact-stacks checkbox.
            return HtmlStrings.HTML_PREFIX + FrontendStrings.getFormat("monitor.sampling.stack.trace.note",
                                                     "<p>With <b>{0}</b>, the stack trace is taken from the most recent sample and may not be " +
                                                     "the exact stack trace at that point in time.</p>" +
                                                     "<p>If you require exact stack traces with sampling, you can enable ''{1}''" +
                                                     " in the advanced session settings to record exact call stacks for waiting and blocking " +
                                                     "threads. This adds considerable overhead.</p>")
                    .format(HtmlUtil.toHtml(MethodCallRecordingType.SAMPLING.toString(), true),
                       Messages.getString("exact.sampling.monitor.callstacks.checkbox"));
        }
        return HtmlStrings.HTML_PREFIX;
    }

    @Override
    protected void addMenuActions(ActionGroupBuilder layout) {
        super.addMenuActions(layout);

        layout.add(selectOwnerAction, ActionGroupBuilder.TRAILING);
        layout.addSeparator(ActionGroupBuilder.TRAILING);
    }

    @Override
    protected void addToolBarActions(ToolBarBuilder toolbar) {
        super.addToolBarActions(toolbar);

        toolbar.add(selectOwnerAction, ToolBarBuilder.TRAILING);
    }

    /**
     * Uses owningLabel, which layoutComponents creates, so it must not be called before layout;
     * the flag is also kept for later createStackModel calls.
     */
    public void setOwningVisible(boolean owningVisible) {
        this.owningVisible = owningVisible;

        owningLabel.setVisible(owningVisible);
        owningList.getScrollPane().setVisible(owningVisible);

        StackTraceModel model = (StackTraceModel) getTableModel();
        model.setShowOwning(owningVisible);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // notificationReceived casts every notification to MonitorNotification, so getRecordClass
        // must name a MonitorNotification type.
        getTable().getSelectionModel().addListSelectionListener(this);

        ((MainPanel) getMainPanel()).getNotifications().addListener(getRecordClass(), this);
    }

    @Override
    public boolean hasTotalLineTable() {
        return true;
    }

    protected StackTraceFilter createStackFilter() {
        return new StackTraceFilter(this);
    }

    @Override
    protected boolean hasDetailPanel() {
        return true;
    }

    protected StackTraceModel createStackModel() {
        return new StackTraceModel(this, owningVisible);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // SelectionAware implementation

    @Override
    public SelectionSource createSelectionHelper() {
        // The selection helper reports the same record as getSelectedStack, or null when no row is
        // selected.
        return new AbstractSelectionSource() {

            @Override
            public MonitorRecord getSelectedRecord() {
                return getSelectedStack();
            }
        };
    }

    public ProfilerView getProfilerFrontend() {
        // Calls super.getFrontendView() because this class's getFrontendView override delegates
        // here, and calling the override would recurse.
        return (ProfilerView) super.getFrontendView();
    }

    /**
     * No alternate model by default; createAlternateModel passes this null on unless a subclass
     * overrides it.
     */
    protected StackTraceModel getAlternateModel() {
        return null;
    }

    @Override
    public final void notificationReceived(NotificationEvent notification) {
        MonitorNotification monitorNotification = (MonitorNotification) notification.getNotification();
        dump = monitorNotification.getDump();
        handleRecord(monitorNotification);
    }

    public StackConfig getStackConfig() {
        return getConfigs().getStackConfig();
    }

    public void enableSplitPane() {
        // The card name is a literal that CurrentMonitorsView also checks and shows.
        showCard("splitPaneEnabled");
    }

    @Override
    protected TableModelBase createTableModelBase() {
        // With the default createStackFilter, this hook and createTableViewPart each receive their
        // own new StackTraceFilter.
        return createStackFilter();
    }

    @Override
    protected StackPanelBuilder createPanelBuilder() {
        return createShowPanel();
    }

    @Override
    protected RowModel createAlternateModel() {
        return getAlternateModel();
    }

    @Override
    protected TableViewPart createTableViewPart() {
        return createStackFilter();
    }

    @Override
    protected RowModel createRowModel() {
        return createStackModel();
    }

    @Override
    public ViewConfig getViewConfig() {
        return getStackConfig();
    }

    @Override
    public FrontendView getFrontendView() {
        return getProfilerFrontend();
    }
}
