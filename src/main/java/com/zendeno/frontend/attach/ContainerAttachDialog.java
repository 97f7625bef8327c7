/*
 * Lets the user pick a JVM inside a container and returns the choice as a ContainerAttachResult.
 * openDialog detects the JVMs under a progress indicator. It does this before building the dialog
 * when the target already has a container, and otherwise after the panel has started its own
 * detection. It then shows the dialog and reads the selection back. The RemoteContainerPanel does
 * the listing and validation. The dialog reacts to the panel's "openEnabled" property and action
 * events by toggling the OK button or opening, and it accepts only once the panel reports it is
 * ready.
 */
package com.zendeno.frontend.attach;

import com.welneria.framework.gui.ProgressRunner;
import com.zendeno.attach.JvmDescriptor;
import com.zendeno.attach.remote.ContainerTarget;
import com.zendeno.attach.remote.ShellPaths;
import com.zendeno.config.ListedSession;
import com.zendeno.frontend.session.SessionStartType;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ContainerAttachDialog extends AbstractAttachPanel implements ContainerAttachHost, ActionListener {
    private RemoteContainerPanel jvmPanel;
    private ShellPaths container;
    private List<JvmDescriptor> jvms;
    private boolean forceRefresh;

    public static ContainerAttachResult openDialog(Window owner, ShellPaths target, boolean preferNewSession) throws Exception {
        List<JvmDescriptor> jvms;
        // With no container yet, the dialog is built with an empty list and detection is started
        // on the panel. If target.getTarget() is null at that point, an empty result with
        // TYPE_NONE is returned and the dialog is never shown.
        boolean connected = target.hasContainer();
        if (connected) {
            jvms = detectJvms(target, owner);
        } else
            jvms = Collections.emptyList();
        ContainerAttachDialog dialog = new ContainerAttachDialog(owner, target, jvms, preferNewSession);
        if (!connected) {
            dialog.jvmPanel.startDetection();
            if (target.getTarget() == null)
                return new ContainerAttachResult(null, null, null, SessionStartType.TYPE_NONE);
            dialog.jvmPanel.setJvms(detectJvms(target, owner));
        }
        // The result is read after dispose. When the dialog was canceled, the session and context
        // are null, but the container still comes from the target and the start type from the
        // panel.
        dialog.setVisible(true);
        dialog.dispose();
        return new ContainerAttachResult(dialog.getSelectedSession(), dialog.getSessionContext(), target.getTarget(), dialog.getAttachType());
    }

    private static List<JvmDescriptor> detectJvms(ShellPaths target, Window owner) throws Exception {
        return ProgressRunner.runWithProgress(target::listJvms, com.zendeno.frontend.Messages.get("detecting.jvms.in.container.label"), owner);
    }

    /**
     * forceRefresh is handed to RemoteContainerPanel as its remoteMode flag, which decides whether
     * switching user is offered.
     */
    private ContainerAttachDialog(Window owner, ShellPaths container, List<JvmDescriptor> jvms, boolean forceRefresh) {
        super(owner);
        this.container = container;
        this.jvms = jvms;
        this.forceRefresh = forceRefresh;
        setupDialog();
    }

    public SessionStartType getAttachType() {
        return jvmPanel.getSelectedType();
    }

    public ListedSession getAttachContext() {
        return jvmPanel.getConnectionSettings();
    }

    @Override
    public void refreshPanel() {
        pack();
    }

    @Override
    protected Component getContentComponent() {
        return jvmPanel.getInitialFocusComponent();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        jvmPanel = new RemoteContainerPanel(this, container, jvms, forceRefresh);
        getOkButton().setText(com.zendeno.frontend.Messages.get("open.action"));
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        jvmPanel.addPropertyChangeListener(this);
    }

    @Override
    protected void buildContent(JPanel content) {
        jvmPanel.addControls(content);
    }

    @Override
    protected JComponent createContent() {
        return jvmPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jvmPanel)
            performOpen();
        else
            super.actionPerformed(e);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // An "openEnabled" change from the panel carries a Boolean that directly enables or
        // disables OK; every other property event goes to the superclass.
        if (e.getSource() == jvmPanel && e.getPropertyName().equals("openEnabled"))
            getOkButton().setEnabled((Boolean)e.getNewValue());
        else
            super.propertyChange(e);
    }

    @Override
    public void setVisible(boolean visible) {
        // The panel is notified first, and updateState then revalidates its selection, so OK
        // matches the current selection before the superclass shows or hides the dialog.
        jvmPanel.onVisibilityChanged(visible);
        updateState(false);
        super.setVisible(visible);
    }

    private JvmDescriptor getSelectedSession() {
        return wasCanceled() ? null : jvmPanel.getSelectedJvm();
    }

    private ListedSession getSessionContext() {
        return wasCanceled() ? null : jvmPanel.getConnectionSettings();
    }

    @Override
    protected void performOpen() {
        // While the panel is not ready, an open request makes the panel load instead of accepting
        // the dialog.
        if (jvmPanel.isReady())
            super.performOpen();
        else
            jvmPanel.load();
    }

    @Override
    public ListedSession getResult() {
        return getAttachContext();
    }

    @Override
    public void updateState(boolean visible) {
        jvmPanel.validateSelection();
        getOkButton().setEnabled(jvmPanel.canAttach());
    }

    @Override
    public void onOpenRequested() {
        performOpen();
    }

    /**
     * Carries the outcome of openDialog: the selected JVM, its connection settings, the container
     * target and how the session should start.
     */
    public static class ContainerAttachResult {
        private final JvmDescriptor session;
        private final ListedSession context;
        private ContainerTarget container;
        private final SessionStartType type;

        public ContainerAttachResult(JvmDescriptor session, ListedSession context, ContainerTarget container, SessionStartType type) {
            this.session = session;
            this.context = context;
            this.container = container;
            this.type = type;
        }

        public JvmDescriptor getSession() {
            return session;
        }

        public ContainerTarget getContainer() {
            return container;
        }

        public SessionStartType getType() {
            return type;
        }

        public ListedSession getContext() {
            return context;
        }
    }
}
