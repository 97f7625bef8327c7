package com.zendeno.frontend.attach;

import com.welneria.framework.gui.ProgressRunner;
import com.zendeno.attach.AgentLoadException;
import com.zendeno.attach.AttachException;
import com.zendeno.attach.AttachableJvm;
import com.zendeno.attach.JvmDescriptor;
import com.zendeno.attach.container.ContainerException;
import com.zendeno.attach.container.TargetUser;
import com.zendeno.attach.jfr.JfrCallback;
import com.zendeno.attach.jfr.JfrState;
import com.zendeno.attach.remote.ContainerTarget;
import com.zendeno.attach.remote.ContainerType;
import com.zendeno.attach.remote.RemoteAttachException;
import com.zendeno.attach.remote.ShellPaths;
import com.zendeno.attach.remote.SubstituteConfig;
import com.zendeno.attach.remote.SubstituteType;
import com.zendeno.config.ListedSession;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.connect.AgentDownloadListener;
import com.zendeno.frontend.connect.ConnectionErrorHandler;
import com.zendeno.frontend.connect.ContainerSelectionDialog;
import com.zendeno.frontend.connect.ContainerTypeDialog;
import com.zendeno.frontend.connect.KubernetesDialog;
import com.zendeno.frontend.operations.OperationRunner;
import com.zendeno.frontend.session.SessionStartType;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * A list of JVMs to attach to, filled on a worker thread, with a Flight Recorder button for the
 * selected JVM and, where the JVMs of other users can be listed, a button that switches the user
 * the attach tool runs as. Without JVMs it explains why the list may be empty.
 */
public abstract class AttachListPanel extends JPanel {
    protected final ShellPaths shellPaths;
    private final AttachCardHost owner;
    private ProcessSelector selector;
    private JButton refreshButton;
    private JButton jfrButton;
    private JButton switchUserButton;
    private JLabel statusLabel;
    private JEditorPane descriptionPane;
    private SwingWorker<List<JvmDescriptor>, Void> refreshWorker;

    /**
     * The constructor does not build the components, because the overridable factory methods may
     * read fields the subclass has not set yet.
     */
    protected AttachListPanel(AttachCardHost owner, ShellPaths shellPaths) {
        // Five rows for label, list, status, description and buttons; only the list row grows.
        super(new MigLayout("wrap 1, insets 0", "[grow, fill]", "[][grow, fill][][][]"));
        this.owner = owner;
        this.shellPaths = shellPaths;
    }

    /**
     * Called by the subclass constructor once its fields are set; fills the list the first time.
     */
    protected void setupPanel() {
        // The order matters: layout and bindings use the components made first, and refresh needs
        // the selector and the refresh button.
        initComponents();
        layoutComponents();
        bindActions();
        refresh();
    }

    protected void initComponents() {
        selector = createSelector();
        refreshButton = new JButton(Messages.get("refresh.action"));
        jfrButton = new JButton(Messages.get("jfr.recording.action"));
        switchUserButton = new JButton(Messages.get("switch.user.action"));
        // Hidden rather than left out, so the button row keeps the same components.
        switchUserButton.setVisible(supportsUserSwitch());
        statusLabel = new JLabel();
        descriptionPane = new JEditorPane("text/html", "");
        descriptionPane.setEditable(false);
        descriptionPane.setOpaque(false);
        descriptionPane.setFocusable(isSelectable());
    }

    protected void layoutComponents() {
        add(new JLabel(getLabel()));
        add(selector, "w 500:pref, h 250:pref");
        add(statusLabel);
        add(descriptionPane, "w 500:pref");
        add(refreshButton, "split, growx 0");
        add(jfrButton, "growx 0");
        add(switchUserButton, "growx 0");
    }

    protected void bindActions() {
        refreshButton.addActionListener(event -> refresh());
        jfrButton.addActionListener(event -> runJfrOperation());
        switchUserButton.addActionListener(event -> switchUser());
        // The old value is null, so the change always fires, even when canAttach has not changed.
        selector.getList().addListSelectionListener(event -> {
            jfrButton.setEnabled(selector.getSelected() != null);
            firePropertyChange("openEnabled", null, canAttach());
        });
    }

    /**
     * Moves the refresh, Flight Recorder and switch user buttons into the panel, the button row of
     * the dialog that shows the list.
     */
    public void addControls(JPanel panel) {
        // A Swing component has only one parent, so adding the buttons here takes them out of this
        // panel.
        panel.add(refreshButton);
        panel.add(jfrButton);
        panel.add(switchUserButton);
    }

    public Component getInitialFocusComponent() {
        return selector.getList();
    }

    /**
     * Called before the dialog that shows the list is shown or hidden.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    protected abstract String getTitle();

    protected abstract String getLabel();

    protected abstract ProcessSelector createSelector();

    /**
     * Whether the JVMs of another user can be listed after a user switch.
     */
    protected abstract boolean supportsUserSwitch();

    /**
     * Runs on the refresh worker thread.
     */
    protected abstract List<JvmDescriptor> fetchItems(SwingWorker swingWorker);

    protected abstract <T> T runOperation(OperationRunner.Operation<T> operation) throws IOException, AttachException, AgentLoadException, RemoteAttachException, ContainerException, InterruptedException;

    protected abstract JfrState queryJfrState(AttachableJvm info) throws IOException, AttachException, AgentLoadException, RemoteAttachException, ContainerException, InterruptedException;

    /**
     * Starts the recording when start is set, otherwise stops and saves it.
     */
    protected abstract void applyOperation(AttachableJvm info, boolean start, JfrCallback listener) throws RemoteAttachException, ContainerException, IOException, InterruptedException, AttachException, AgentLoadException;

    protected abstract StatusMessage getStatus();

    protected abstract String getDescription();

    /**
     * Whether the text of the empty-list description can be selected.
     */
    protected abstract boolean isSelectable();

    public ShellPaths getAttachSource() {
        return shellPaths;
    }

    protected AttachCardHost getOwner() {
        return owner;
    }

    protected ProcessSelector getSelector() {
        return selector;
    }

    public JvmDescriptor getSelectedJvm() {
        return selector.getSelected();
    }

    /**
     * Whether a JVM is selected.
     */
    public boolean isReady() {
        return getSelectedJvm() != null;
    }

    /**
     * Whether a JVM is selected and the list is not being refreshed.
     */
    public boolean canAttach() {
        // refreshWorker is set by the first refresh in setupPanel, so this is only valid after
        // setupPanel.
        return refreshWorker.isDone() && isReady();
    }

    /**
     * Selects the first JVM when none is selected.
     */
    public void validateSelection() {
        if (selector.getSelected() == null && !selector.getItems().isEmpty()) {
            selector.getList().setSelectedIndex(0);
        }
    }

    public SessionStartType getSelectedType() {
        return isReady() ? SessionStartType.TYPE_ATTACH : SessionStartType.TYPE_NONE;
    }

    /**
     * Settings of a session for the selected JVM, named after it and not kept.
     */
    public ListedSession getConnectionSettings() {
        // Call only when isReady holds, because the name comes from the selected JVM.
        ListedSession settings = new ListedSession();
        settings.setTransient(true);
        settings.setName(getSelectedJvm().getName());
        return settings;
    }

    public void load() {
        refresh();
    }

    /**
     * Lets the user pick a container of the attach source's type and installs the agent there;
     * the source then lists and attaches to its JVMs. Canceled, the source is left as it is.
     */
    public void startDetection() {
        Window window = SwingUtilities.getWindowAncestor(this);
        ContainerType containerType = shellPaths.getContainerType();
        try {
            // Any type other than Docker is handled with the Kubernetes dialog.
            ContainerSelectionDialog dialog = containerType == ContainerType.DOCKER ? new ContainerTypeDialog(Messages.get("select.container.title"), window)
                    : new KubernetesDialog(Messages.get("select.kubernetes.container.title"), window, shellPaths);
            List<ContainerTarget> containers = ProgressRunner.runWithProgress(() -> shellPaths.findContainers(dialog.getContainerOptions()), Messages.get("searching.containers.label"), window);
            dialog.setContainers(containers);
            dialog.resetSelection();
            dialog.setVisible(true);
            // Nothing is installed on cancel, so the source keeps its earlier container.
            if (dialog.isCancelled()) {
                return;
            }
            ContainerTarget container = dialog.getSelectedContainer();
            ProgressRunner.runWithProgress(() -> {
                shellPaths.selectContainer(containerType, container, new AgentDownloadListener(window));
                return null;
            }, Messages.get("installing.agent.label"), window);
        } catch (Exception e) {
            ConnectionErrorHandler.showException(e);
        }
    }

    /**
     * Lists the JVMs again on a worker thread; a refresh still running is canceled.
     */
    protected void refresh() {
        // Canceling first makes the older worker's done return early, so it cannot overwrite the
        // newer list.
        cancelRefresh();
        refreshButton.setEnabled(false);
        refreshWorker = new SwingWorker<>() {
            @Override
            protected List<JvmDescriptor> doInBackground() {
                return fetchItems(this);
            }

            @Override
            protected void done() {
                // A canceled worker leaves the button to cancelRefresh and the list to the newer
                // worker.
                if (isCancelled()) {
                    return;
                }
                refreshButton.setEnabled(true);
                try {
                    // done runs on the event thread, so the list can be set here. On failure the
                    // old items stay and the cause is shown.
                    selector.setItems(get());
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                    showError(Messages.get("jvm.list.failed.title"), String.valueOf(e.getCause()));
                }
                // The openEnabled change fires after the list and empty state are updated, so
                // listeners see the new selection.
                showEmptyState();
                checkIdeTestTarget();
                firePropertyChange("openEnabled", null, canAttach());
            }
        };
        refreshWorker.execute();
    }

    protected void cancelRefresh() {
        if (refreshWorker != null) {
            // Interrupts the worker thread, and re-enables the button because the canceled done
            // does not.
            refreshWorker.cancel(true);
            refreshButton.setEnabled(true);
        }
    }

    /**
     * Called after each refresh, when the new list is shown.
     */
    protected void checkIdeTestTarget() {
    }

    /**
     * Whether a listed JVM's name contains the text.
     */
    protected boolean containsProcess(String text) {
        return selector.getItems().stream().anyMatch(jvm -> jvm.getName().contains(text));
    }

    /**
     * The JVMs the attach tool lists; a failure is shown and gives an empty list.
     */
    protected List<JvmDescriptor> detectProcesses(SwingWorker swingWorker) {
        try {
            // Runs on the worker thread, so error dialogs are posted to the event thread.
            return shellPaths.listJvms();
        } catch (RemoteAttachException e) {
            EventQueue.invokeLater(() -> ConnectionErrorHandler.showSshError(e));
            return List.of();
        } catch (IOException | InterruptedException e) {
            // An interrupt from a canceled refresh is expected, so its error is not shown.
            if (!swingWorker.isCancelled()) {
                e.printStackTrace();
                EventQueue.invokeLater(() -> showError(Messages.get("jvm.list.failed.title"), e.getMessage()));
            }
            return List.of();
        }
    }

    private void showEmptyState() {
        boolean empty = selector.getItems().isEmpty();
        // The status and description show only for an empty list. Without the revalidate, the
        // changed visibility would not be laid out.
        statusLabel.setVisible(empty);
        descriptionPane.setVisible(empty);
        // Kept in step with the selection, which setItems may have kept or dropped.
        jfrButton.setEnabled(selector.getSelected() != null);
        if (empty) {
            StatusMessage status = getStatus();
            // Wrapped in html so the status may hold markup and wraps in the label.
            statusLabel.setText("<html>" + status.getText() + "</html>");
            statusLabel.setForeground(status.isError() ? Color.RED : UIManager.getColor("Label.foreground"));
            descriptionPane.setText(getDescription());
        }
        revalidate();
    }

    /**
     * Lets the user choose whether the attach tool runs as the current user or, through su, as
     * root, and lists the JVMs again.
     */
    private void switchUser() {
        TargetUser user = new SwitchUserDialog(SwingUtilities.getWindowAncestor(this)).getSelectedUser();
        // Null means canceled: the substitute config and the list stay as they are.
        if (user != null) {
            // Only ROOT runs the tool through su; any other user gets the default config.
            shellPaths.setSubstituteConfig(user == TargetUser.ROOT ? new SubstituteConfig(SubstituteType.SU) : SubstituteConfig.DEFAULT);
            refresh();
        }
    }

    /**
     * Starts the profiler's Flight Recorder recording in the selected JVM, or stops and saves it
     * when it runs.
     */
    private void runJfrOperation() {
        JvmDescriptor jvm = selector.getSelected();
        try {
            JfrState state = runOperation(() -> queryJfrState(jvm));
            // A null state means the operation gave no result, so nothing is started or stopped.
            if (state == null) {
                return;
            }
            // An idle recorder is started; any other state stops and saves the recording.
            applyOperation(jvm, state == JfrState.IDLE, new JfrCallback() {
                @Override
                public void onStarted() {
                    // The messages are posted to the event thread, whichever thread the callback
                    // runs on.
                    EventQueue.invokeLater(() -> Dialogs.showDialog(AttachListPanel.this, Messages.get("jfr.recording.action"),
                            Messages.get("jfr.recording.started.message", jvm.getName()), JOptionPane.INFORMATION_MESSAGE));
                }

                @Override
                public void onSaved(File recording) {
                    EventQueue.invokeLater(() -> Dialogs.showDialog(AttachListPanel.this, Messages.get("jfr.recording.action"),
                            Messages.get("jfr.recording.saved.message", recording.getPath()), JOptionPane.INFORMATION_MESSAGE));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showError(Messages.get("jfr.operation.failed.title"), e.getMessage());
        }
    }

    private void showError(String title, String message) {
        Dialogs.showDialog(this, title, message, JOptionPane.ERROR_MESSAGE);
    }
}
