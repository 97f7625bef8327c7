/*
 * Runs the enable tool, the netcat helper and the agent unpacking as processes started from this
 * JVM. Each process is started through CommandBuilder.start or, when a substitute user is
 * configured, through NativeLibraryLoader.launch. Host platform and bitness are detected once and
 * cached for every instance. ProcessAgentConnector serves as the ContainerConnection. Wherever a
 * native launch fails, onInstallFailed resets the substitute and notifies the listener before the
 * exception is rethrown. Processes, connections and resources parsed from XML are wrapped in types
 * that remember this installer, so findInstaller can recover it from an AttachTarget.
 */
package com.zendeno.attach.remote;

import com.install4j.api.Util;
import com.welneria.core.remote.shell.command.CommandResult;
import com.welneria.framework.io.ResourceExtractor;
import com.welneria.framework.io.StreamCollector;
import com.zendeno.common.Platform;
import com.zendeno.agent.util.InputStreamAdapter;
import com.zendeno.attach.AgentConnection;
import com.zendeno.attach.AttachException;
import com.zendeno.attach.AttachFailedException;
import com.zendeno.attach.AttachPaths;
import com.zendeno.attach.AttachProcess;
import com.zendeno.attach.AttachResource;
import com.zendeno.attach.AttachTarget;
import com.zendeno.attach.AttachTimeoutException;
import com.zendeno.attach.natives.UserIdentity;
import com.zendeno.attach.remote.command.CommandBuilder;
import com.zendeno.attach.remote.command.NativeLibraryLoader;
import com.zendeno.attach.remote.command.NativeLoadException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;

import net.n3.nanoxml.IXMLElement;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class RemoteAgentInstaller extends ShellPaths {
    /**
     * Shared by all instances and filled once under the class lock by getPlatformInfo.
     */
    private static AgentInstaller.PlatformInfo cachedPlatformInfo;

    private FailureListener listener;

    public RemoteAgentInstaller(ContainerType container, Consumer<String> logger) {
        super(container, logger);
        // Overwrites the inherited platform fields with the cached host values.
        AgentInstaller.PlatformInfo platformInfo = getPlatformInfo();
        this.platform = platformInfo.platform;
        this.is64Bit = platformInfo.is64Bit;
    }

    public void setListener(FailureListener listener) {
        this.listener = listener;
    }

    /**
     * Windows asks Util.is64BitWindows, and macOS is taken as 64-bit. Other platforms run a probe
     * process through AgentInstaller.is64Bit. If the probe fails it is only printed, and the
     * default of true is cached anyway.
     */
    private static synchronized AgentInstaller.PlatformInfo getPlatformInfo() {
        if (cachedPlatformInfo == null) {
            Platform platform = Platform.detect();
            boolean is64Bit = true;
            if (platform == Platform.WINDOWS) {
                is64Bit = Util.is64BitWindows();
            } else if (platform != Platform.MACOS) {
                try {
                    is64Bit = AgentInstaller.is64Bit((builder) -> {
                        Process process = builder.start();
                        return waitForResult(process, null);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cachedPlatformInfo = new AgentInstaller.PlatformInfo(platform, is64Bit);
        }
        return cachedPlatformInfo;
    }

    @Override
    public boolean isAttachSupported() {
        // Because && binds tighter than ||, this adds 64-bit Windows and 64-bit macOS hosts to
        // whatever the superclass already allows.
        return super.isAttachSupported() || is64Bit && (this.platform == Platform.WINDOWS || this.platform == Platform.MACOS);
    }

    @Override
    protected ContainerConnection createConnection() {
        return new ProcessAgentConnector();
    }

    @Override
    protected CommandResult runInstaller(List<String> args, InputStream in) throws Exception {
        SubstituteConfig cachedSubstitute = substitute;
        CommandBuilder builder = new EnableCommandBuilder(args.toArray(new String[0]));
        Process process = null;
        // With no substitute the tool is started directly; otherwise the native loader launches
        // it, and a load failure triggers onInstallFailed before the rethrow.
        if (cachedSubstitute.getType() == SubstituteType.NONE) {
            process = builder.start();
        } else {
            try {
                process = NativeLibraryLoader.launch(builder);
            } catch (NativeLoadException e) {
                onInstallFailed();
                throw e;
            }
        }
        // The input is piped into the tool's stdin before waiting, and waitForResult then collects
        // both output streams and the exit code.
        pipe(in, process.getOutputStream());
        return waitForResult(process, null);
    }

    @Override
    protected void transferFile(String path, File agentFile, long size, AgentInstaller.AttachCallbacks callbacks, AgentInstaller.Phase phase) throws Exception {
        // Without a substitute the file already sits locally and is only moved into place, also
        // across filesystems and over an older file; a failed move throws. With a substitute it is
        // copied by the native loader, which reports byte counts as phase progress against size.
        if (substitute.getType() == SubstituteType.NONE) {
            File from = new File(path);
            Files.move(from.toPath(), agentFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            try {
                NativeLibraryLoader.download(path, agentFile, true, (n) -> {
                    callbacks.onPhase(phase, n, size);
                });
            } catch (NativeLoadException e) {
                onInstallFailed();
                throw e;
            }
        }
    }

    @Override
    protected String getContainerId() {
        return "!##local";
    }

    @Override
    protected boolean addAttachArgs(List<String> args, File userInfoFile) {
        // In SSH-style attach the user info file and the current user and group ids are passed
        // explicitly, and false is returned instead of delegating.
        if (isSshAttach()) {
            args.add("--attach-file=" + userInfoFile.getAbsolutePath());
            args.add("--attach-user=" + UserIdentity.getUserId());
            args.add("--attach-group=" + UserIdentity.getGroupId());
            // return false for remote attach
            return false;
        } else {
            return super.addAttachArgs(args, userInfoFile);
        }
    }

    private boolean isSshAttach() {
        // no container selected, but a substitute user is configured
        return getTarget() == null && substitute.getType() != SubstituteType.NONE;
    }

    /**
     * When logStderr is set or a logger is given, stderr is collected and forwarded to the logger,
     * but the collector is kept only when logStderr is set. Otherwise stderr is copied straight to
     * System.err. close, kill and terminate all end in Process.destroy.
     */
    private static RemoteProcess wrapProcess(Process process, boolean logStderr, Consumer<String> logger) {
        StreamCollector.SshSessionContext stderrContext;
        if (logStderr || logger != null) {
            StreamCollector.SshSessionContext collector = new StreamCollector.SshSessionContext(process.getErrorStream(), false, true);
            StreamCollector.attach(collector, logger, streamLabel);
            stderrContext = logStderr ? collector : null;
        } else {
            stderrContext = null;
            new StreamCollector(process.getErrorStream(), null, System.err).start();
        }
        return new RemoteProcess() {
            @Override
            public InputStream getStdout() {
                return process.getInputStream();
            }

            @Override
            public boolean isTerminated() {
                return !process.isAlive();
            }

            @Override
            public void close() {
                process.destroy();
            }

            @Override
            public Integer getExitCode() {
                try {
                    // Process.exitValue throws while the process still runs, which is reported
                    // here as a null exit code.
                    return process.exitValue();
                } catch (Exception ignored) {
                    return null;
                }
            }

            @Override
            public OutputStream getStdin() {
                return process.getOutputStream();
            }

            @Override
            public void kill() {
                process.destroy();
            }

            @Override
            public void terminate() {
                kill();
            }

            @Override
            public void awaitExit() throws InterruptedException {
                process.waitFor();
            }

            @Override
            public void waitFor(long timeout, TimeUnit timeUnit) throws InterruptedException {
                process.waitFor(timeout, timeUnit);
            }

            @Override
            public String readErrorOutput(Duration timeout) {
                // Returns an empty string when stderr was not kept, that is, when logStderr was
                // false.
                return stderrContext != null ? stderrContext.readOutput(timeout) : "";
            }

            @Override
            public void closeAndCheckResult(String action) throws IOException {
                // Collected stderr is printed when it is not blank, even when the inherited check
                // throws.
                try {
                    RemoteProcess.super.closeAndCheckResult(action);
                } finally {
                    if (stderrContext != null) {
                        String error = stderrContext.getOutput();
                        if (!error.trim().isEmpty()) {
                            System.err.println(error);
                        }
                    }
                }
            }
        };
    }

    /**
     * Both streams are collected, optionally echoed to the logger, before waitFor, and the exit
     * code is then combined with the captured text.
     */
    private static CommandResult waitForResult(Process process, Consumer<String> logger) throws InterruptedException {
        StreamCollector.CollectedOutput result = StreamCollector.collect(process.getInputStream(), process.getErrorStream(), logger, streamLabel);
        int exitCode = process.waitFor();
        return new CommandResult(exitCode, result.stdout, result.stderr);
    }

    @Override
    protected AttachProcess parseProcess(IXMLElement element) {
        return new InstallerAwareProcess(element);
    }

    @Override
    protected AgentConnection parseConnection(IXMLElement element) {
        return new GuardedAgentConnection(element);
    }

    @Override
    protected AttachResource parseResource(IXMLElement element) {
        return new InstallerAwareResource(element);
    }

    public boolean hasContainer() {
        return getTarget() != null;
    }

    @Override
    public boolean needsRemoteSetup() {
        // Remote setup is needed when a container is selected or a substitute user is configured.
        return hasContainer() || getSubstitute().getType() != SubstituteType.NONE;
    }

    /**
     * Falls back to SubstituteConfig.DEFAULT, so later process starts in this installer no longer
     * go through the substitute branch unless it is changed again.
     */
    private void onInstallFailed() {
        setSubstituteConfig(SubstituteConfig.DEFAULT);
        if (listener != null) {
            listener.onFailure();
        }
    }

    /**
     * Only targets built by this installer's parse methods carry an owner; anything else, or an
     * owner that needs no remote setup, yields null.
     */
    public static RemoteAgentInstaller findInstaller(AttachTarget target) {
        if (target instanceof InstallerOwner owner) {
            RemoteAgentInstaller installer = owner.getOwner();
            return installer.needsRemoteSetup() ? installer : null;
        }
        return null;
    }

    public interface FailureListener {
        void onFailure();
    }

    /**
     * Runs the jpenable tool from the attach directory with the given arguments; the list
     * constructor rebuilds it from its serialized form.
     */
    public static final class EnableCommandBuilder extends CommandBuilder {
        private final List<String> args;

        private EnableCommandBuilder(String... args) {
            this.args = Arrays.asList(args);
        }

        private EnableCommandBuilder(List<String> args) {
            super(args);
            this.args = decodeParams(args);
        }

        @Override
        protected List<String> buildCommandLine(boolean root) {
            return toList(new File(AttachPaths.getAttachDir(), "jpenable").getAbsolutePath(), args);
        }

        @Override
        protected List<String> encodeParams() {
            return args;
        }
    }

    /**
     * Every method that starts a process handles a native load failure the same way:
     * onInstallFailed runs and the exception is rethrown.
     */
    private class ProcessAgentConnector implements ContainerConnection {
        private ProcessAgentConnector() {
        }

        @Override
        public CommandResult execute(CommandBuilder builder, boolean readStdout) throws Exception {
            try {
                Process process = spawnProcess(getSubstitute(), builder);
                // Stdout is echoed to the command's logger only when readStdout is set; it is
                // collected into the result either way.
                return waitForResult(process, readStdout ? getCommandLogger(builder) : null);
            } catch (NativeLoadException e) {
                onInstallFailed();
                throw e;
            }
        }

        @Override
        public CommandResult executeWithInput(CommandBuilder builder, boolean readStdout, InputStream in) throws Exception {
            try {
                Process process = spawnProcess(getSubstitute(), builder);
                pipe(in, process.getOutputStream());
                return waitForResult(process, readStdout ? getCommandLogger(builder) : null);
            } catch (NativeLoadException e) {
                onInstallFailed();
                throw e;
            }
        }

        @Override
        public RemoteProcess startProcess(CommandBuilder builder, boolean logStderr) throws Exception {
            try {
                Process process = spawnProcess(getSubstitute(), builder);
                return wrapProcess(process, logStderr, getCommandLogger(builder));
            } catch (NativeLoadException e) {
                onInstallFailed();
                throw e;
            }
        }

        private Process spawnProcess(SubstituteConfig substitute, CommandBuilder builder) throws IOException, NativeLoadException {
            if (substitute.getType() == SubstituteType.NONE) {
                return builder.start();
            } else {
                return NativeLibraryLoader.launch(builder);
            }
        }

        @Override
        public Platform getPlatform(boolean preferArm) {
            AgentInstaller.PlatformInfo platformInfo = getPlatformInfo();
            if (platformInfo.platform == Platform.WINDOWS) {
                return Platform.LINUX_X86;
            } else if (platformInfo.platform == Platform.MACOS) {
                return preferArm ? Platform.LINUX_ARM : Platform.LINUX_X86;
            } else {
                return platformInfo.platform;
            }
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        @Override
        public CommandResult runAgent(AgentInstaller.AttachCallbacks callbacks, AgentInstaller.PlatformInfo platformInfo, CommandBuilder.CommandContext context, String targetDir) throws Exception {
            File agentFile = agentFileFor(callbacks, platformInfo);
            if (hasCommand(context, "tar")) {
                CommandResult result = null;
                InputStream in;
                // if we have "which gzip" we can pipe directly without using the Java gzip library
                boolean hasGzip = hasCommand(context, "gzip");
                try (InputStream inputStream = new InputStreamAdapter(new FileInputStream(agentFile))) {
                    // With gzip present the compressed file is piped as is; without it Java
                    // decompresses it and plain tar reads the stream.
                    if (hasGzip) {
                        in = inputStream;
                        CommandBuilder builder = new CommandBuilder.ShellCommand(CommandBuilder.CommandType.UNTAR_STDIN_GZIP, targetDir).build(context);
                        result = installStream(in, builder);
                    } else {
                        in = new GZIPInputStream(inputStream);
                        CommandBuilder builder = new CommandBuilder.ShellCommand(CommandBuilder.CommandType.UNTAR_STDIN, targetDir).build(context);
                        result = installStream(in, builder);
                    }
                }
                return result;
            } else {
                CommandResult result = null;
                try (TarArchiveInputStream tis = new TarArchiveInputStream(new GZIPInputStream(new InputStreamAdapter(new FileInputStream(agentFile))))) {
                    TarArchiveEntry entry;
                    while ((entry = tis.getNextEntry()) != null) {
                        String name = entry.getName();
                        if (name.equals("./")) {
                            // skip the archive root entry
                            continue;
                        }
                        String fullNativeName = targetDir + "/" + name;
                        if (entry.isDirectory()) {
                            CommandBuilder builder = new CommandBuilder.ShellCommand(CommandBuilder.CommandType.MKDIR, fullNativeName).build(context);
                            result = execute(builder, true);
                        } else if (entry.isFile()) {
                            CommandBuilder builder = new ContainerAttacher.WriteFileCommand(fullNativeName, isRunning(), isRemote()).build(context);
                            result = installStream(tis, builder);
                            // Bit 0x40 is the owner-execute permission, so mode 0755 (0x1ED) gets
                            // chmod u+x while 0644 (0x1A4) does not.
                            if (result.isSuccess() && (entry.getMode() & 0x40) != 0) {
                                builder = new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_ADD_EXECUTE_USER, fullNativeName).build(context);
                                result = execute(builder, true);
                            }
                        } else {
                            System.err.println("UNEXPECTED AGENT TAR ENTRY: " + entry);
                        }
                        // An unexpected entry does not change result, so the previous entry's
                        // outcome decides whether the loop goes on.
                        if (result == null || result.isSuccess()) {
                            continue;
                        } else {
                            break;
                        }
                    }
                    return result;
                }
            }
        }

        @Override
        public boolean isRemote() {
            return true;
        }

        @Override
        public boolean isContainerized() {
            return Platform.detect() != Platform.WINDOWS;
        }

        @Override
        public boolean writeScript(String file, CommandBuilder.CommandContext context) throws Exception {
            // The file gets only a shebang line; success is judged by the writing command's exit
            // status.
            InputStream in = new ByteArrayInputStream("#!/bin/sh\n".getBytes());
            CommandBuilder builder = new ContainerAttacher.WriteFileCommand(file, false, true).build(context);
            return installStream(in, builder).isSuccess();
        }

        private boolean hasCommand(CommandBuilder.CommandContext context, String command) throws Exception {
            // Availability is decided purely by whether the which-style command exits
            // successfully.
            CommandBuilder builder = new ContainerAttacher.WhichCommand(command, isRunning(), isRemote()).build(context);
            return execute(builder, true).isSuccess();
        }

        /**
         * The stdout collector is attached before input is copied so that output is drained while
         * stdin is written. Closing stdin signals end of input, and both outputs are read only
         * after exit. On failure the process is closed first. A non-zero exit code becomes an
         * IOException with stderr appended; otherwise the original exception is rethrown after
         * closeAndCheckResult, whose own errors are only printed.
         */
        private CommandResult installStream(InputStream in, CommandBuilder builder) throws Exception {
            RemoteProcess process = startProcess(builder, true);
            try {
                StreamCollector.SshSessionContext stdoutContext = new StreamCollector.SshSessionContext(process.getStdout(), false, true);
                ResourceExtractor.copy(in, process.getStdin());
                process.getStdin().close();
                process.awaitExit();
                process.close();
                String stdout = stdoutContext.readFully();
                String stderr = process.readErrorOutput(RemoteProcess.TIMEOUT);
                return new CommandResult(process.getExitCode(), stdout, stderr);
            } catch (Exception e) {
                try {
                    process.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                Integer exitCode = process.getExitCode();
                if (exitCode != null && exitCode != 0) {
                    e.printStackTrace();
                    String errorOutput = process.readErrorOutput(RemoteProcess.TIMEOUT);
                    if (!errorOutput.isBlank()) {
                        // Line breaks are flattened to spaces, so "tar: x\r\nfailed\n" becomes
                        // "tar: x failed" and the message reads "Error during agent installation
                        // (2):\n\ntar: x failed".
                        String error = errorOutput.replace("\r", "").replace("\n", " ").trim();
                        // After the replacements no newline can remain at the start, so the
                        // two-newline prefix is always added.
                        if (!error.startsWith("\n")) {
                            error = "\n\n" + error;
                        }
                        errorOutput = ":" + error;
                    }
                    throw new IOException("Error during agent installation (" + exitCode + ")" + errorOutput);
                } else {
                    try {
                        process.closeAndCheckResult("error during agent installation");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                throw e;
            }
        }
    }

    private class InstallerAwareResource extends AttachResource implements InstallerOwner {
        private final RemoteAgentInstaller owner = RemoteAgentInstaller.this;

        public InstallerAwareResource(IXMLElement element) {
            super(element);
        }

        @Override
        public RemoteAgentInstaller getOwner() {
            return owner;
        }
    }

    private class GuardedAgentConnection extends AgentConnection implements InstallerOwner {
        private final RemoteAgentInstaller owner = RemoteAgentInstaller.this;

        public GuardedAgentConnection(IXMLElement element) {
            super(element);
        }

        @Override
        public void sendIfNotInstalled(int maxAgents, String command) throws AttachFailedException, IOException, AttachTimeoutException, AttachException {
            // The superclass send happens only when no remote setup is needed; with a container or
            // substitute it is skipped entirely.
            if (!owner.needsRemoteSetup()) {
                super.sendIfNotInstalled(maxAgents, command);
            }
        }

        @Override
        public RemoteAgentInstaller getOwner() {
            return owner;
        }
    }

    private interface InstallerOwner {
        RemoteAgentInstaller getOwner();
    }

    private class InstallerAwareProcess extends AttachProcess implements InstallerOwner {
        private final RemoteAgentInstaller owner;

        public InstallerAwareProcess(IXMLElement element) {
            super(element);
            this.owner = RemoteAgentInstaller.this;
        }

        @Override
        public RemoteAgentInstaller getOwner() {
            return owner;
        }
    }
}
