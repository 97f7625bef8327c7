/*
 * Lists JVMs inside a container, or on a remote machine reached through shellPaths, for the
 * container attach dialog. A list detected before showing is consumed by the first fetch, and
 * later fetches call detectProcesses; setJvms hands in a new list and refreshes. JFR state queries
 * and operations go through shellPaths, with operations under a progress indicator. When no target
 * is available, status and description depend on the attach directory state; otherwise the shared
 * builders of LocalAttachPanel are used.
 */
package com.zendeno.frontend.attach;

import com.welneria.framework.gui.StyledLabelUtil;
import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.gui.ProgressRunner;
import com.install4j.api.Util;
import com.zendeno.attach.AgentLoadException;
import com.zendeno.attach.AttachException;
import com.zendeno.attach.AttachableJvm;
import com.zendeno.attach.JvmDescriptor;
import com.zendeno.attach.container.ContainerException;
import com.zendeno.attach.remote.RemoteAttachException;
import com.zendeno.attach.remote.ShellPaths;
import com.zendeno.attach.jfr.JfrCallback;
import com.zendeno.attach.jfr.JfrState;
import com.zendeno.cli.AttachDirectoryInfo;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.operations.OperationRunner;

import java.io.IOException;
import java.util.List;

import javax.swing.SwingWorker;

public class RemoteContainerPanel extends AttachListPanel {
    private List<JvmDescriptor> jvms;
    /**
     * Decides whether user switching is offered; it comes from the dialog's forceRefresh argument.
     */
    private boolean remoteMode;

    public RemoteContainerPanel(ContainerAttachHost host, ShellPaths shellPaths, List<JvmDescriptor> jvms, boolean remoteMode) {
        super(host, shellPaths);
        this.jvms = jvms;
        this.remoteMode = remoteMode;
        setupPanel();
    }

    /**
     * The new list replaces any unconsumed one and is returned once by the next fetch; a refresh
     * is requested right away.
     */
    public void setJvms(List<JvmDescriptor> jvms) {
        this.jvms = jvms;
        refresh();
    }

    protected ContainerAttachHost getDialog() {
        return (ContainerAttachHost)super.getOwner();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Hiding the panel cancels any refresh that is in progress.
        if (!visible)
            cancelRefresh();
    }

    @Override
    protected String getTitle() {
        return com.zendeno.frontend.Messages.get("select.remote.container.title");
    }

    @Override
    protected String getLabel() {
        return com.zendeno.frontend.Messages.get("container.label");
    }

    @Override
    protected <T> T runOperation(OperationRunner.Operation<T> operation) throws IOException, AttachException, AgentLoadException, RemoteAttachException, ContainerException, InterruptedException {
        try {
            // Declared checked exceptions are rethrown unchanged, and any other exception is
            // wrapped in a RuntimeException.
            return ProgressRunner.runWithProgress(operation::call, Messages.get("executing.jfr.operation.label"), OwnerFrame.getActiveFrame());
        } catch (IOException | AttachException | AgentLoadException | RemoteAttachException | ContainerException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected ProcessSelector createSelector() {
        return new ProcessSelector(this, true);
    }

    @Override
    protected boolean supportsUserSwitch() {
        return remoteMode;
    }

    @Override
    protected List<JvmDescriptor> fetchItems(SwingWorker swingWorker) {
        // A list detected before the dialog was shown is used once, later refreshes detect again
        if (jvms != null) {
            List<JvmDescriptor> toReturn = jvms;
            // Clearing the field before returning makes the next fetch detect again, even when the
            // stored list was empty.
            jvms = null;
            return toReturn;
        } else {
            return detectProcesses(swingWorker);
        }
    }

    @Override
    protected JfrState queryJfrState(AttachableJvm info) throws IOException, AttachException, AgentLoadException, RemoteAttachException, ContainerException, InterruptedException {
        return shellPaths.getJfrState(info);
    }

    @Override
    protected void applyOperation(AttachableJvm info, boolean start, JfrCallback listener) throws RemoteAttachException, ContainerException, IOException, InterruptedException, AttachException, AgentLoadException {
        // Routed through runOperation so the shellPaths call gets the progress indicator and the
        // same exception handling.
        runOperation(() -> {
                shellPaths.runJfrOperation(info, start, listener);
                return null;
        });
    }

    @Override
    protected StatusMessage getStatus() {
        // afterIcon is two spaces on macOS and one elsewhere, and it is appended after the status
        // text.
        String afterIcon = Util.isMacOS() ? "  " : " ";
        AttachDirectoryInfo containerInfo = shellPaths.getAttachDirectoryInfo();
        if (shellPaths.getTarget() == null) {
            String status;
            // A missing or intact attach directory points to JVMs owned by another user, so a note
            // is shown. Any other directory state is reported as a broken-attach warning.
            switch (containerInfo.getDirectoryState()) {
                case NO_DIRECTORY:
                case OK:
                    status = StyledLabelUtil.emphasize(Messages.get("note.label")) + " " + Messages.get("jvms.started.by.different.user.label") + afterIcon;
                    break;
                default:
                    status = StyledLabelUtil.emphasize(Messages.get("warning.label")) + " " + Messages.get("attach.broken.on.remote.machine.label") + afterIcon;
                    break;
            }
            return new StatusMessage(status, false);
        }
        return LocalAttachPanel.buildStatus(containerInfo, afterIcon);
    }

    @Override
    protected String getDescription() {
        AttachDirectoryInfo containerInfo = shellPaths.getAttachDirectoryInfo();
        if (shellPaths.getTarget() == null) {
            String description;
            // Same split as getStatus: a missing or intact directory gets the user-switch and
            // systemd hints, and other states get the file-rights advice. Both texts fill {0} with
            // the attach directory.
            switch (containerInfo.getDirectoryState()) {
                case NO_DIRECTORY:
                case OK:
                    description = Messages.getFormat("no.running.jvms.expected", "No running JVMs have been detected that have been started by the current user." +
                            "<br/><br/> You can use the \"Switch user\" button in the top right corner to show JVMs for a different user." +
                            "<p>If you use <b>systemd</b>, the process you are interested in may have <tt>PrivateTmp=yes</tt> set in its systemd service file. " +
                            "Alternatively, it may not be allowed to write a file into the <tt>{0,comment:directory}</tt> directory because of its <tt>ReadWritePaths</tt> setting. " +
                            "In both cases, it is not possible to attach to such a process.</p>").format(containerInfo.getDirectory());
                    break;
                default:
                    description = Messages.getFormat("no.running.jvms.unexpected", "No running JVMs have been detected that have been started by the current user." +
                            "<br/><br/>" +
                            "If you think that this is incorrect, check the file rights of the directory <b>{0,comment:directory}</b>. " +
                            "If they are inaccessible for the current user, delete the folder and restart the JVM that you would like to profile, then try to attach again.").format(containerInfo.getDirectory());
                    break;
            }
            return description;
        } else {
            return LocalAttachPanel.buildDescription(containerInfo);
        }
    }

    @Override
    protected boolean isSelectable() {
        // Container JVMs are selectable on every host, unlike local ones on Windows.
        return true;
    }

    @Override
    protected AttachCardHost getOwner() {
        // Returns the owner as a ContainerAttachHost through getDialog's cast of the superclass
        // owner.
        return getDialog();
    }
}
