/*
 * Lists the JVMs a local user can attach to and runs JFR state queries and operations on them.
 * fetchItems merges JVMs from other sessions with locally scanned JVMs, de-duplicated by id, or
 * detects container processes when shellPaths has a container. When the Windows-only services
 * toggle is on, service JVMs are added through a service helper, with attachLock and
 * elevationPending keeping helper startup and the failure reset in step. JFR calls go through a
 * RemoteAgentInstaller found for the JVM if there is one, else to the JVM itself, under a progress
 * indicator. The status and description builders are reused by RemoteContainerPanel.
 */
package com.zendeno.frontend.attach;

import com.welneria.framework.gui.StyledLabelUtil;
import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.ProgressRunner;
import com.install4j.api.Util;
import com.zendeno.attach.AgentLoadException;
import com.zendeno.attach.AttachException;
import com.zendeno.attach.AttachableJvm;
import com.zendeno.attach.JvmDescriptor;
import com.zendeno.attach.LocalJvm;
import com.zendeno.attach.LocalJvmScanner;
import com.zendeno.attach.SessionJvm;
import com.zendeno.attach.SessionScanner;
import com.zendeno.attach.container.ContainerException;
import com.zendeno.attach.remote.ContainerType;
import com.zendeno.attach.remote.RemoteAgentInstaller;
import com.zendeno.attach.remote.RemoteAgentInstaller.FailureListener;
import com.zendeno.attach.remote.RemoteAttachException;
import com.zendeno.attach.remote.ShellPaths;
import com.zendeno.attach.jfr.JfrCallback;
import com.zendeno.attach.jfr.JfrState;
import com.zendeno.attach.services.ServiceProcessFinder;
import com.zendeno.cli.AttachDirectoryInfo;
import com.zendeno.elevation.ElevationCanceledException;
import com.zendeno.elevation.HelperStartException;
import com.zendeno.elevation.ServiceHelper;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.operations.OperationRunner;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingWorker;

/**
 * Uses a Docker RemoteAgentInstaller as its attach source and registers itself as that installer's
 * failure listener, so a failure refreshes the selector display on the event thread.
 */
public class LocalAttachPanel extends AttachListPanel implements FailureListener {
    public static final String SHOW_SERVICES_BUTTON = "showServicesButton";
    public static final String FORCE_LINUX_USER_SWITCH_PROPERTY = "zendeno.forceLinuxUserSwitch";
    private static final ActionIcon SHIELD_ICON = Dialogs.loadIcon("shield.svg");

    private JToggleButton servicesButton;
    /**
     * Written by the toggle listener and read in fetchItems, which runs for the fetching
     * SwingWorker, so the value crosses threads.
     */
    private volatile boolean servicesSelected;
    private final Object attachLock = new Object();
    /**
     * Guarded by attachLock. It is true while the service helper is being started, and after a
     * failure it stays true until resetAndShowError clears it, so fetches in between skip
     * services.
     */
    private boolean elevationPending = false;
    /**
     * Remembers the IDE test target last reported as missing, so the waiting message is printed
     * once per target and the availability message only after such a wait.
     */
    private String lastIdeTestTarget;

    public LocalAttachPanel(AttachCardHost host) {
        super(host, new RemoteAgentInstaller(ContainerType.DOCKER, null));
        setupPanel();
    }

    public RemoteAgentInstaller getAttachModel() {
        return (RemoteAgentInstaller)super.getAttachSource();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        servicesButton = new JToggleButton(com.zendeno.frontend.Messages.get("show.services.action"), SHIELD_ICON, false);
        servicesButton.setName(SHOW_SERVICES_BUTTON);
        // The services toggle is shown only on Windows hosts, and it is hidden when the forced
        // Linux user-switch property is set.
        servicesButton.setVisible(isWindowsHost() && !isForcedLinuxUserSwitch());
        getAttachModel().setListener(this);
    }

    @Override
    public void onFailure() {
        EventQueue.invokeLater(() -> getSelector().refreshDisplay());
    }

    @Override
    protected String getTitle() {
        return com.zendeno.frontend.Messages.get("select.local.container.title");
    }

    @Override
    protected String getLabel() {
        return com.zendeno.frontend.Messages.get("local.container.label");
    }

    @Override
    protected ProcessSelector createSelector() {
        return new ProcessSelector(this, false);
    }

    @Override
    protected boolean supportsUserSwitch() {
        return Util.isLinux() || isForcedLinuxUserSwitch();
    }

    private boolean isForcedLinuxUserSwitch() {
        // Boolean.getBoolean is true only when the system property exists and equals "true",
        // ignoring case.
        return Boolean.getBoolean(FORCE_LINUX_USER_SWITCH_PROPERTY);
    }

    private boolean isWindowsHost() {
        return Util.isWindows();
    }

    @Override
    protected void bindActions() {
        super.bindActions();
        servicesButton.addActionListener(event -> {
            // The toggle state is copied into servicesSelected before refreshing, so the next
            // fetch includes or drops service JVMs.
            servicesSelected = servicesButton.isSelected();
            refresh();
        });
    }

    @Override
    protected void checkIdeTestTarget() {
        super.checkIdeTestTarget();
        if (FrontendApplication.isIdeIntegrationTest()) {
            // If the attach id property is unset, string concatenation yields
            // "IdeTestProcessnull", which is then searched for like any other id.
            String ideIntegrationTestAttachId = "IdeTestProcess" + System.getProperty("zendeno.ideIntegrationTestAttachId");
            if (containsProcess(ideIntegrationTestAttachId)) {
                // The availability line is printed only when a waiting message was printed before
                // for the same id; either way the owner is then asked to open.
                if (ideIntegrationTestAttachId.equals(lastIdeTestTarget))
                    System.out.println("IDE integration test attach target is now available: " + ideIntegrationTestAttachId);
                lastIdeTestTarget = null;
                getOwner().onOpenRequested();
            } else {
                if (!ideIntegrationTestAttachId.equals(lastIdeTestTarget)) {
                    lastIdeTestTarget = ideIntegrationTestAttachId;
                    System.out.println("IDE integration test attach target is not available yet; waiting for a JVM refresh: " + ideIntegrationTestAttachId);
                }
            }
        }
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        add(servicesButton, "gapleft push");
    }

    @Override
    protected List<JvmDescriptor> fetchItems(SwingWorker swingWorker) {
        // With a container selected in shellPaths, local scanning is skipped and the container's
        // processes are detected instead.
        if (shellPaths.hasContainer())
            return detectProcesses(swingWorker);
        List<SessionJvm> sessions = SessionScanner.list(SessionScanner.Scope.OTHER_SESSIONS_EXCEPT_0);
        List<JvmDescriptor> result = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (SessionJvm session : sessions) {
            ids.add(session.getId());
            result.add(AttachableJvm.fromSession(session));
        }
        // ids.add returns false for an id already taken by a session JVM. For example, a local JVM
        // with id "4120" that also appears as session JVM "4120" is listed once, as the session
        // entry.
        for (LocalJvm process : LocalJvmScanner.findJvms(null, true)) {
            if (ids.add(process.getId()))
                result.add(process);
        }
        synchronized (attachLock) {
            // Service JVMs are added through the service helper, which is started first if it is not available
            if (servicesSelected && !elevationPending) {
                // The helper call is given the same result list that is returned at the end of the
                // method.
                Callable<Object> callable = () -> {
                    ServiceProcessFinder.addServiceProcesses(result);
                    return null;
                };
                try {
                    // When the helper is already available the call runs directly. Otherwise it
                    // runs under a progress indicator with elevationPending set, and the flag is
                    // cleared here only on success.
                    if (ServiceHelper.isAvailable()) {
                        callable.call();
                    } else {
                        elevationPending = true;
                        ProgressRunner.runWithProgress(callable, com.zendeno.frontend.Messages.get("please.wait.label"), OwnerFrame.getActiveFrame());
                    }
                    elevationPending = false;
                } catch (ElevationCanceledException cce) {
                    resetAndShowError(null);
                } catch (HelperStartException cpe) {
                    resetAndShowError(Messages.get("service.helper.start.error.message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    resetAndShowError(Messages.get("service.helper.connect.error.message"));
                }
            }
        }
        return result;
    }

    @Override
    protected <T> T runOperation(OperationRunner.Operation<T> operation) throws IOException, AttachException, AgentLoadException, RemoteAttachException, ContainerException, InterruptedException {
        try {
            // The declared checked exceptions pass through unchanged; any other exception from the
            // progress runner is wrapped in a RuntimeException.
            return ProgressRunner.runWithProgress(operation::call, Messages.get("executing.jfr.operation.label"), OwnerFrame.getActiveFrame());
        } catch (IOException | AttachException | AgentLoadException | RemoteAttachException | ContainerException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected JfrState queryJfrState(AttachableJvm info) throws IOException, AttachException, AgentLoadException, RemoteAttachException, ContainerException, InterruptedException {
        // A JVM with a matching RemoteAgentInstaller is queried through that installer; otherwise
        // the JVM answers for itself.
        RemoteAgentInstaller remoteAgentInstaller = RemoteAgentInstaller.findInstaller((JvmDescriptor)info);
        if (remoteAgentInstaller != null)
            return remoteAgentInstaller.getJfrState(info);
        else
            return info.getJfrState();
    }

    @Override
    protected void applyOperation(AttachableJvm info, boolean start, JfrCallback listener) throws RemoteAttachException, ContainerException, IOException, InterruptedException, AttachException, AgentLoadException {
        try {
            // The installer lookup happens inside the progress task, so the whole operation runs
            // while the indicator is shown. Exceptions are passed through or wrapped as in
            // runOperation.
            ProgressRunner.runWithProgress(() -> {
                RemoteAgentInstaller remoteAgentInstaller = RemoteAgentInstaller.findInstaller((JvmDescriptor)info);
                if (remoteAgentInstaller != null)
                    remoteAgentInstaller.runJfrOperation(info, start, listener);
                else
                    info.runJfrOperation(start, listener);
                return null;
            }, Messages.get("executing.jfr.operation.label"), OwnerFrame.getActiveFrame());
        } catch (IOException | AttachException | AgentLoadException | RemoteAttachException | ContainerException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void resetAndShowError(String message) {
        // Runs on the event thread. elevationPending is cleared under attachLock because
        // fetchItems reads and sets it under the same lock, and a null message resets without a
        // dialog.
        GuiUtils.runOnEdt(() -> {
            servicesButton.setSelected(false);
            servicesSelected = false;
            synchronized (attachLock) {
                elevationPending = false;
            }
            if (message != null)
                Dialogs.showDialog(this, com.zendeno.frontend.Messages.get("services.cannot.be.shown.alert"), message, JOptionPane.ERROR_MESSAGE);
        });
    }

    @Override
    protected StatusMessage getStatus() {
        // Without a target a fixed broken-attach warning is shown; otherwise the text depends on
        // the attach directory info.
        if (shellPaths.getTarget() == null) {
            return new StatusMessage(StyledLabelUtil.emphasize(com.zendeno.frontend.Messages.get("warning.label")) + " " + Messages.get("attach.broken.label"), false);
        }
        else
            return buildStatus(shellPaths.getAttachDirectoryInfo(), "");
    }

    @Override
    protected String getDescription() {
        // The local attach directory fills the {0} placeholder of the troubleshooting text.
        if (shellPaths.getTarget() == null)
            return Messages.getFormat("no.jvms.local.description", "No running JVMs have been detected that have been started by the current user. " +
                    "If you think that this is incorrect, please perform the following troubleshooting steps:<ol>" +
                    "<li>Close ZendeNo</li>" +
                    "<li>Open the folder <b>{0}</b></li>" +
                    "<li>Check if the folder is empty. If yes, its file rights may be incorrect. " +
                    "In that case delete the folder and restart the JVM that you would like to profile, then restart ZendeNo and try again.</li>" +
                    "</ol>")
                    .format(AttachDirectoryInfo.getLocalDirectory());
        else
            return buildDescription(shellPaths.getAttachDirectoryInfo());
    }

    /**
     * after is appended to the end of the message text. An invalid user gives an error status with
     * the flag set to true, and anything else gives a warning with false.
     */
    public static StatusMessage buildStatus(AttachDirectoryInfo info, String after) {
        if (info.hasInvalidUser()) {
            return new StatusMessage(StyledLabelUtil.emphasize(Messages.get("error.label")) + " " + Messages.get("container.attach.invalid.user.label") + after, true);
        } else {
            return new StatusMessage(StyledLabelUtil.emphasize(Messages.get("warning.label")) + " " + Messages.get("container.attach.broken.label") + after, false);
        }
    }

    /**
     * An invalid user gets a fixed explanation with no placeholder; otherwise the container's
     * attach directory fills {0}.
     */
    public static String buildDescription(AttachDirectoryInfo info) {
        if (info.hasInvalidUser())
            return Messages.getOrDefault("no.jvms.container.username.error.description",
                    "No running JVMs have been detected in the selected container that have been started by the current user. " +
                    "<p><b>It looks like /etc/passwd in the container does not contain an entry for the user id the container runs with.</b></p>" +
                    "<p>The JVM cannot provide attach functionality in this case.</p>");
        else
            return Messages.getFormat("no.jvms.container.description", "No running JVMs have been detected in the selected container that have been started by the current user. " +
                    "If you think that this is incorrect, please perform the following troubleshooting steps:<ol>" +
                    "<li>Detach the current container in ZendeNo</li>" +
                    "<li>Open the folder <b>{0,comment:directory}</b> in the temporary directory of the container</li>" +
                    "<li>Check if the folder is empty. If yes, its file rights may be incorrect. " +
                    "In that case delete the folder and restart the JVM that you would like to profile, then select the container in ZendeNo again.</li>" +
                    "</ol>")
                    .format(info.getDirectory());
    }

    @Override
    protected boolean isSelectable() {
        // JVMs can be selected only when the host is not Windows.
        return !isWindowsHost();
    }

    @Override
    public ShellPaths getAttachSource() {
        // Returns the same RemoteAgentInstaller that getAttachModel casts from the superclass
        // source.
        return getAttachModel();
    }
}
