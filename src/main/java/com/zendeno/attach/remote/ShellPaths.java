package com.zendeno.attach.remote;

import com.welneria.core.remote.shell.command.CommandResult;
import com.welneria.remote.ssh.client.tunnel.ConnectionFactory;
import com.welneria.remote.ssh.client.tunnel.TunnelPort;
import com.zendeno.attach.AgentConnection;
import com.zendeno.attach.AgentLoadException;
import com.zendeno.attach.AttachException;
import com.zendeno.attach.AttachFailedException;
import com.zendeno.attach.AttachProcess;
import com.zendeno.attach.AttachResource;
import com.zendeno.attach.AttachTarget;
import com.zendeno.attach.AttachableJvm;
import com.zendeno.attach.JvmDescriptor;
import com.zendeno.attach.jfr.JfrCallback;
import com.zendeno.attach.jfr.JfrState;
import com.zendeno.attach.remote.command.CommandBuilder;
import com.zendeno.cli.AttachDirectoryInfo;
import com.zendeno.common.Platform;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;

/**
 * The source of the attach list: runs the attach tool jpenable on this machine or, once a container
 * is selected, inside it, and reads its XML answers. "jpenable --list" answers
 * {@code <jvms><process pid="" name=""/>...</jvms>}, "jpenable --pid=PID" loads the agent and answers
 * {@code <connection pid="" name="" port=""/>}, or exits with 1 when the JVM can't be attached
 * (gone, or attach refused) and with 2 when the agent does not load. Also the layout of the agent
 * installation in a container: WORKDIR/.zendeno16/agent/[SUBDIR/]zendeno16/bin.
 */
public abstract class ShellPaths {
    /**
     * An empty subdir adds no path segment, so the layout has no double slash.
     */
    public static final String DEFAULT_SUBDIR = "";
    /**
     * The agent's bin directory relative to the work directory.
     */
    public static final String AGENT_BIN_DIR = binDir(DEFAULT_SUBDIR);
    /**
     * How long to wait for output of a remote helper.
     */
    public static final int timeoutSeconds = 30;
    /**
     * The prefix of the command output lines that go to the logger.
     */
    protected static final String streamLabel = "[attach] ";

    protected Platform platform;
    protected boolean is64Bit;
    protected SubstituteConfig substitute = SubstituteConfig.DEFAULT;
    private final Consumer<String> logger;
    private ContainerType containerType;
    private ContainerAttacher<?> attacher;
    private AgentInstaller.AttachCallbacks callbacks;

    protected ShellPaths(ContainerType containerType, Consumer<String> logger) {
        this.logger = logger;
        this.containerType = containerType;
        // Called from the constructor, so createConnection runs before the subclass's own fields
        // are set and must not rely on them.
        attacher = containerType.createProvider(createConnection());
    }

    public static String agentDir(String subdir) {
        // For example, "" gives ".zendeno16/agent" and "x" gives ".zendeno16/agent/x".
        return ".zendeno16/agent" + (subdir.isEmpty() ? "" : "/" + subdir);
    }

    public static String platformDir(String subdir) {
        return agentDir(subdir) + "/zendeno16";
    }

    public static String binDir(String subdir) {
        // The trailing slash lets file names be appended directly, as executablePath does.
        return platformDir(subdir) + "/bin/";
    }

    public static String executablePath(String subdir) {
        // With the default subdir, this gives ".zendeno16/agent/zendeno16/bin/jpenable".
        return binDir(subdir) + "jpenable";
    }

    /**
     * The netcat helpers lie in the platform folders of the bin directory.
     */
    public static String netcatPath(String subdir) {
        return binDir(subdir);
    }

    public static String jpenableDir(String workDir, String subdir) {
        // Joined without a separator, so workDir must end with "/". For example, "/home/u/" gives
        // "/home/u/.zendeno16/agent/zendeno16/bin/".
        return workDir + binDir(subdir);
    }

    public static String resolvePath(String baseDir, String path) {
        // Absolute paths pass unchanged. Relative ones are appended without a separator, so
        // baseDir must end with "/".
        return path.startsWith("/") ? path : baseDir + path;
    }

    protected abstract ContainerConnection createConnection();

    protected abstract CommandResult runInstaller(List<String> args, InputStream in) throws Exception;

    protected abstract void transferFile(String path, File agentFile, long size, AgentInstaller.AttachCallbacks callbacks, AgentInstaller.Phase phase) throws Exception;

    protected abstract String getContainerId();

    protected abstract AttachProcess parseProcess(IXMLElement element);

    protected abstract AgentConnection parseConnection(IXMLElement element);

    protected abstract AttachResource parseResource(IXMLElement element);

    public abstract boolean hasContainer();

    public boolean isAttachSupported() {
        return platform.isLinux();
    }

    public boolean needsRemoteSetup() {
        return hasContainer();
    }

    /**
     * Adds the arguments that tell jpenable who attaches; false when the agent is then reached
     * through the remote host rather than on the local loopback.
     */
    protected boolean addAttachArgs(List<String> args, File userInfoFile) {
        // Adds nothing here. attach ignores the result.
        return true;
    }

    /**
     * The selected container, null on this machine.
     */
    public ContainerTarget getTarget() {
        return attacher.getContainer();
    }

    /**
     * The type of the containers that are listed and selected.
     */
    public ContainerType getContainerType() {
        return containerType;
    }

    /**
     * The containers, namespaces first for Kubernetes.
     */
    public List<ContainerTarget> findContainers(ContainerAttacher.ContainerSpec spec) throws RemoteAttachException, IOException {
        return attacher.findContainers(spec);
    }

    /**
     * The entries below a listed one: the pods of a namespace.
     */
    public List<ContainerTarget> findContainers(ContainerAttacher.ContainerSpec spec, ContainerTarget parent) throws RemoteAttachException, IOException {
        return attacher.findContainersAfter(spec, parent);
    }

    /**
     * Installs the agent into the container of the type, whose JVMs are then listed and attached
     * to; without a container, those of this machine are again. The callbacks also report the
     * downloads of the recordings made in the container.
     */
    public void selectContainer(ContainerType containerType, ContainerTarget container, AgentInstaller.AttachCallbacks callbacks) throws Exception {
        // Kept so that later recording downloads in runJfrOperation can report progress.
        this.callbacks = callbacks;
        this.containerType = containerType;
        // The old provider is reset before it is replaced, even when the new container is null.
        attacher.reset();
        attacher = containerType.createProvider(createConnection());
        if (container != null) {
            // With a null container, the new provider stays unattached, so jpenable runs on this
            // machine again.
            attacher.attach(container, callbacks);
        }
    }

    /**
     * The port of this machine where the attached agent is reached: in a container, a loopback
     * port that leads through the jpnetcat tunnel to the agent's port there.
     */
    public int getLocalPort(AgentConnection agent) throws IOException {
        ConnectionFactory tunnel = attacher.getConnectionFactory(true);
        // Without a tunnel, the agent's own port is used directly.
        return tunnel == null ? agent.getPort() : new TunnelPort(tunnel, agent.getPort()).getLocalPort();
    }

    public SubstituteConfig getSubstitute() {
        return substitute;
    }

    public void setSubstituteConfig(SubstituteConfig substitute) {
        this.substitute = substitute;
    }

    protected static void pipe(InputStream in, OutputStream out) throws IOException {
        // Only the output stream is closed; closing the input is left to the caller.
        try (out) {
            in.transferTo(out);
        }
    }

    protected File agentFileFor(AgentInstaller.AttachCallbacks callbacks, AgentInstaller.PlatformInfo platformInfo) throws RemoteAttachException.DownloadException {
        return AgentInstaller.ensureAgent(callbacks, platformInfo.platform);
    }

    /**
     * Passes the output lines of the command to the logger, null without a logger.
     */
    protected Consumer<String> getCommandLogger(CommandBuilder builder) {
        // Returns null when there is no logger, so callers must check before use. Each line is
        // prefixed with the command.
        return logger == null ? null : line -> logger.accept(builder + ": " + line);
    }

    /**
     * Logs the error output of a jpenable run in a container.
     */
    public void handleResult(CommandResult result) {
        // Blank or missing error output is not logged.
        if (logger != null && result.getStderr() != null && !result.getStderr().isBlank()) {
            logger.accept(streamLabel + result.getStderr().trim());
        }
    }

    public AttachDirectoryInfo getAttachDirectoryInfo() {
        if (!hasContainer()) {
            return AttachDirectoryInfo.local();
        }
        try {
            // HotSpot JVMs advertise themselves for attach through /tmp/hsperfdata_<user>
            // directories, so finding one shows that JVMs are discoverable.
            CommandResult result = attacher.runner.execute(new CommandBuilder.ShellCommand(CommandBuilder.CommandType.LIST, "/tmp"));
            boolean found = result.isSuccess() && result.getOutput().contains("hsperfdata_");
            return new AttachDirectoryInfo("/tmp/hsperfdata_*", found ? AttachDirectoryInfo.DirectoryState.OK : AttachDirectoryInfo.DirectoryState.NO_DIRECTORY, false);
        } catch (Exception e) {
            e.printStackTrace();
            return new AttachDirectoryInfo("/tmp/hsperfdata_*", AttachDirectoryInfo.DirectoryState.NO_ACCESS, false);
        }
    }

    /**
     * The JVMs jpenable lists; a container that has stopped is left.
     */
    public List<JvmDescriptor> listJvms() throws IOException, InterruptedException, RemoteAttachException {
        CommandResult result = runJpenable(List.of("--list"));
        // A failed listing stops here, before its output is parsed.
        result.checkSuccess("jpenable could not list the JVMs");
        List<JvmDescriptor> jvms = new ArrayList<>();
        for (AttachTarget target : parse(result.getStdout())) {
            // Resource entries are dropped here. Connection entries pass too, since
            // AgentConnection extends JvmDescriptor.
            if (target instanceof JvmDescriptor jvm) {
                jvms.add(jvm);
            }
        }
        return jvms;
    }

    /**
     * Loads the agent into the JVM and returns where it listens.
     */
    public AgentConnection attach(AttachTarget jvm) throws IOException, InterruptedException, AttachException, AgentLoadException, RemoteAttachException {
        List<String> args = new ArrayList<>(List.of("--pid=" + jvm.getId()));
        addAttachArgs(args, null);
        CommandResult result = runJpenable(args);
        String error = result.getStderr() == null ? "" : result.getStderr().trim();
        // Exit codes 1 and 2 are checked before checkSuccess so they map to their own exceptions.
        // A null exit code skips both.
        if (result.getExitCode() != null && result.getExitCode() == 1) {
            throw new AttachFailedException(error);
        } else if (result.getExitCode() != null && result.getExitCode() == 2) {
            throw new AgentLoadException(error);
        }
        result.checkSuccess("jpenable could not attach to JVM " + jvm.getId());
        for (AttachTarget target : parse(result.getStdout())) {
            if (target instanceof AgentConnection connection) {
                // With a limit of 1, only the port check can fail here, giving
                // AttachTimeoutException for a port of 0 or less.
                connection.sendIfNotInstalled(1, "jpenable " + String.join(" ", args));
                // Only the first connection entry is used.
                return connection;
            }
        }
        throw new AttachException("jpenable did not report an agent connection for JVM " + jvm.getId());
    }

    public JfrState getJfrState(AttachableJvm info) throws IOException, InterruptedException {
        if (!hasContainer()) {
            return info.getJfrState();
        }
        // Uses the jcmd found in the container, not the local JDK's.
        return JfrState.parse(jcmdInContainer(info, "JFR.check").getStdout());
    }

    /**
     * In a container the stopped recording is saved in its /tmp directory and downloaded from
     * there.
     */
    public void runJfrOperation(AttachableJvm info, boolean start, JfrCallback callback) throws IOException, InterruptedException {
        if (!hasContainer()) {
            info.runJfrOperation(start, callback);
        } else if (start) {
            jcmdInContainer(info, "JFR.start", "name=" + JfrState.RECORDING_NAME);
            callback.onStarted();
        } else {
            // A fixed path per pid, so a later stop for the same JVM overwrites an earlier file in
            // the container.
            String path = "/tmp/zendeno_" + info.getId() + ".jfr";
            jcmdInContainer(info, "JFR.stop", "name=" + JfrState.RECORDING_NAME, "filename=" + path);
            File file = File.createTempFile("zendeno_" + info.getId() + "_", ".jfr");
            try {
                attacher.downloadFile(path, file, -1, callbacks, AgentInstaller.Phase.DOWNLOADING_JFR);
            } catch (IOException | InterruptedException e) {
                throw e;
            } catch (Exception e) {
                throw AgentInstaller.toIOException(e);
            }
            // Called only after the download has returned.
            callback.onSaved(file);
        }
    }

    private CommandResult jcmdInContainer(AttachableJvm info, String... args) throws IOException, InterruptedException {
        try {
            // "jcmd" is resolved in the container, unlike localExecutable, which uses the local
            // JDK.
            return attacher.runner.execute(new JcmdCommand("jcmd", info.getId(), args)).checkSuccess("jcmd " + String.join(" ", args) + " failed for JVM " + info.getId());
        } catch (IOException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw AgentInstaller.toIOException(e);
        }
    }

    private CommandResult runJpenable(List<String> args) throws IOException, InterruptedException, RemoteAttachException {
        try {
            if (hasContainer()) {
                // jpenable gets an empty stdin in both branches, so it never waits for input.
                return attacher.execute(null, args, false, InputStream.nullInputStream(), this);
            } else {
                return runInstaller(args, InputStream.nullInputStream());
            }
        } catch (IOException | InterruptedException | RemoteAttachException e) {
            throw e;
        } catch (Exception e) {
            throw AgentInstaller.toIOException(e);
        }
    }

    /**
     * The entries of a jpenable answer: the root element itself or its children.
     */
    private List<AttachTarget> parse(String xml) throws IOException {
        IXMLElement root;
        try {
            IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
            parser.setReader(StdXMLReader.stringReader(xml));
            root = (IXMLElement)parser.parse();
        } catch (Exception e) {
            // The message includes the whole answer, to aid diagnosis.
            throw new IOException("jpenable gave no valid XML: " + xml, e);
        }
        List<AttachTarget> targets = new ArrayList<>();
        Vector<?> children = root.getChildren();
        // A root without children counts as the single entry, so a bare <connection/> answer
        // works. An empty <jvms></jvms> yields the root itself, whose name matches no case, so the
        // result is empty.
        for (Object child : children.isEmpty() ? List.of(root) : children) {
            IXMLElement element = (IXMLElement)child;
            switch (element.getName()) {
                case "process" -> targets.add(parseProcess(element));
                case "connection" -> targets.add(parseConnection(element));
                case "resource" -> targets.add(parseResource(element));
                // Unknown element names are skipped without error.
                default -> {
                }
            }
        }
        return targets;
    }
}
