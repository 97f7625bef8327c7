package com.zendeno.frontend.ui.actions;

import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;
import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.ProgressRunner;
import com.zendeno.attach.AgentConnection;
import com.zendeno.attach.AgentLoadException;
import com.zendeno.attach.AttachException;
import com.zendeno.attach.JvmDescriptor;
import com.zendeno.attach.remote.AttachFailure;
import com.zendeno.attach.remote.ShellPaths;
import com.zendeno.config.ListedSession;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.attach.AttachDialog;
import com.zendeno.frontend.connect.ConnectionErrorHandler;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Attaches to a JVM on this machine or in a container, chosen in the attach dialog, or connects to
 * the agent of a remote JVM, and opens a session window for it.
 */
public class AttachAction extends BaseAction {
    /**
     * The interval of the CPU samples the agent takes.
     */
    private static final int SAMPLING_INTERVAL_MILLIS = 10;

    private final Window owner;

    public AttachAction(Window owner) {
        this.owner = owner;
        setText(Messages.get("attach.action"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AttachDialog dialog = new AttachDialog(owner);
        dialog.setVisible(true);
        // Remote settings come first: when the dialog has them, a selected JVM is ignored.
        if (dialog.getRemoteSettings() != null) {
            try {
                openRemoteSession(dialog.getRemoteSettings()).setVisible(true);
            } catch (Exception e) {
                // A failed remote connection goes to the general handler, not to the attach error
                // dialog.
                ConnectionErrorHandler.showException(e);
            }
            return;
        }
        JvmDescriptor jvm = dialog.getSelectedJvm();
        if (jvm == null) {
            return;
        }
        try {
            ShellPaths source = dialog.getAttachSource();
            // The attach runs with a progress display owned by the owner window. The session
            // window opens after it returns.
            AgentConnection agent = ProgressRunner.runWithProgress(() -> source.attach(jvm), Messages.get("attaching.label"), owner);
            openSession(agent, source).setVisible(true);
        } catch (AttachException | AgentLoadException e) {
            // The message key tells an agent that failed to load apart from a failed attach. Both
            // messages get the JVM and the exception's message.
            String reason = Messages.get(e instanceof AgentLoadException ? "agent.load.failed.message" : "attach.failed.message", jvm, e.getMessage());
            // The failure carries the other user who started the JVM (empty for the current user)
            // and the exception's simple class name.
            ConnectionErrorHandler.showAttachError(new AttachFailure(startedByOtherUser(jvm), e.getClass().getSimpleName(), reason), false, false, null);
        } catch (Exception e) {
            ConnectionErrorHandler.showException(e);
        }
    }

    /**
     * The user who started the JVM if that is not the current user, otherwise empty.
     */
    private static String startedByOtherUser(JvmDescriptor jvm) {
        // A non-numeric id throws NumberFormatException. A process that has ended, or whose user
        // is not reported, gives an empty user.
        String user = ProcessHandle.of(Long.parseLong(jvm.getId())).flatMap(process -> process.info().user()).orElse("");
        return user.equals(System.getProperty("user.name")) ? "" : user;
    }

    /**
     * A session window connected to the agent.
     */
    public static SessionFrame openSession(AgentConnection agent) throws IOException {
        // The class path is read by attaching again through the Attach API, on the calling thread.
        return openSession(agent, agent.getPort(), classPathOf(agent.getId()));
    }

    /**
     * A session window connected to the agent that the attach source has loaded; in a container
     * through the source's tunnel, and without the JVM's class path, which is not on this machine.
     */
    public static SessionFrame openSession(AgentConnection agent, ShellPaths source) throws IOException {
        // In a container, the agent's port is reached through a local port from the source, and
        // the class path stays empty.
        return source.hasContainer() ? openSession(agent, source.getLocalPort(agent), "") : openSession(agent);
    }

    private static SessionFrame openSession(AgentConnection agent, int port, String classPath) throws IOException {
        ListedSession config = new ListedSession();
        config.refresh(false);
        config.setName(agent.getName());
        config.setClassPath(classPath);
        // The agent's id is taken as the process id and must be numeric.
        return new SessionFrame(agent.toString(), config, SessionConnection.connect(port, SAMPLING_INTERVAL_MILLIS), Long.parseLong(agent.getId()));
    }

    /**
     * A session window connected to the agent that listens on the remote address of the settings.
     * The process id of that JVM is not known, so the session has none.
     */
    public static SessionFrame openRemoteSession(ListedSession config) throws IOException {
        String host = config.getRemoteAddress().getHost();
        int port = config.getRemoteAddress().getPort();
        // Process id 0 stands for no known process. An unknown host throws UnknownHostException,
        // which is an IOException.
        return new SessionFrame(host + ":" + port, config, SessionConnection.connect(InetAddress.getByName(host), port, SAMPLING_INTERVAL_MILLIS), 0);
    }

    /**
     * The class path of the attached JVM, where the bytecode of its classes is found.
     */
    private static String classPathOf(String pid) throws IOException {
        try {
            VirtualMachine vm = VirtualMachine.attach(pid);
            try {
                // A JVM without the property gives an empty class path.
                return vm.getSystemProperties().getProperty("java.class.path", "");
            } finally {
                // Detaching in finally releases the VM even when reading its properties fails.
                vm.detach();
            }
        } catch (AttachNotSupportedException e) {
            // It is wrapped so callers only have to deal with IOException.
            throw new IOException(e);
        }
    }
}
