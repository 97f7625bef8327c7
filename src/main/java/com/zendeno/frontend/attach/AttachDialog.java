package com.zendeno.frontend.attach;

import com.welneria.framework.gui.FrameworkDialog;
import com.zendeno.attach.JvmDescriptor;
import com.zendeno.attach.remote.ContainerType;
import com.zendeno.attach.remote.RemoteAgentInstaller;
import com.zendeno.attach.remote.ShellPaths;
import com.zendeno.config.ListedSession;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.connect.ConnectionErrorHandler;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

/**
 * Lets the user pick a JVM on this machine, in a Docker container or in a Kubernetes pod to attach
 * to, or enter the address of a remote JVM whose agent listens.
 */
public class AttachDialog extends FrameworkDialog implements AttachCardHost {
    /**
     * Component names for looking the buttons up by name.
     */
    public static final String CONTAINER_BUTTON = "containerButton";
    public static final String KUBERNETES_BUTTON = "kubernetesButton";
    private final LocalAttachPanel panel;
    private final RemoteAttachPanel remotePanel;
    private final JTabbedPane cards = new JTabbedPane();
    private JvmDescriptor selectedJvm;
    private ShellPaths containerSource;
    private ListedSession remoteSettings;

    public AttachDialog(Window owner) {
        super(owner);
        panel = new LocalAttachPanel(this);
        remotePanel = new RemoteAttachPanel(this);
        cards.addTab(Messages.get("local.attach.tab"), panel);
        cards.addTab(Messages.get("remote.attach.tab"), remotePanel);
        setTitle(panel.getTitle());
        JButton openButton = new JButton(Messages.get("open.action"));
        JButton cancelButton = new JButton(Messages.get("cancel.action"));
        JButton containerButton = new JButton(Messages.get("select.container.action"));
        containerButton.setName(CONTAINER_BUTTON);
        containerButton.addActionListener(event -> selectContainer(ContainerType.DOCKER));
        JButton kubernetesButton = new JButton(Messages.get("select.kubernetes.container.action"));
        kubernetesButton.setName(KUBERNETES_BUTTON);
        kubernetesButton.addActionListener(event -> selectContainer(ContainerType.KUBERNETES));
        // Only JVMs found on this machine can come from a container, so the container buttons are
        // only enabled while the local tab is shown.
        cards.addChangeListener(event -> {
            containerButton.setEnabled(cards.getSelectedComponent() == panel);
            kubernetesButton.setEnabled(cards.getSelectedComponent() == panel);
        });
        openButton.addActionListener(event -> onOpenRequested());
        cancelButton.addActionListener(event -> dispose());
        JPanel content = new JPanel(new MigLayout("wrap 1", "[grow, fill]", "[grow, fill][]"));
        content.add(cards);
        content.add(containerButton, "split, tag left");
        content.add(kubernetesButton, "tag left");
        content.add(openButton, "tag ok");
        content.add(cancelButton, "tag cancel");
        setContentPane(content);
        // Enter in the dialog also runs onOpenRequested.
        getRootPane().setDefaultButton(openButton);
        pack();
        setLocationRelativeTo(owner);
    }

    @Override
    public void onOpenRequested() {
        // Each branch sets only its own result, so the other getter stays null. If nothing usable
        // is chosen, the dialog stays open.
        if (cards.getSelectedComponent() == remotePanel) {
            if (remotePanel.isReady()) {
                remoteSettings = remotePanel.getConnectionSettings();
                dispose();
            }
        } else {
            selectedJvm = panel.getSelectedJvm();
            if (selectedJvm != null) {
                dispose();
            }
        }
    }

    /**
     * The JVM chosen with the open button, null when the dialog was canceled.
     */
    public JvmDescriptor getSelectedJvm() {
        return selectedJvm;
    }

    /**
     * The settings of the remote JVM chosen with the open button, null when the dialog was canceled
     * or a local JVM was chosen.
     */
    public ListedSession getRemoteSettings() {
        return remoteSettings;
    }

    /**
     * Lets the user pick a container of the type, installs the agent there and shows its JVMs in
     * the container attach dialog; the JVM opened there is the chosen one.
     */
    private void selectContainer(ContainerType containerType) {
        // The installer becomes the attach source only when a JVM is actually opened in the
        // container dialog.
        ShellPaths source = new RemoteAgentInstaller(containerType, null);
        try {
            ContainerAttachDialog.ContainerAttachResult result = ContainerAttachDialog.openDialog(this, source, false);
            if (result.getSession() != null) {
                selectedJvm = result.getSession();
                containerSource = source;
                dispose();
            }
        } catch (Exception e) {
            ConnectionErrorHandler.showException(e);
        }
    }

    /**
     * The source that attaches to the chosen JVM: that of the container for a JVM chosen in one.
     */
    public ShellPaths getAttachSource() {
        // Falls back to the local panel's source when no container JVM was chosen.
        return containerSource != null ? containerSource : panel.getAttachSource();
    }
}
