/*
 * Prepares a chosen container for attaching and then runs jpenable in it. attach stores the target
 * and finds a work directory that is writable and, if possible, allows execution. It then checks
 * for Alpine, asks the subclass for the platform, rejects unsupported 32-bit combinations, and
 * installs the agent unless jpenable already exists. execute and getAgentPath depend on the
 * workDir, alpine and platform fields set along that path, and reset clears the container and work
 * directory after a failure. Subclasses supply the command context, container discovery, platform
 * detection and result checks; the nested builders turn paths and arguments into command lines and
 * encodable parameter lists.
 */
package com.zendeno.attach.remote;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jooq.lambda.tuple.Tuple2;

import com.welneria.core.remote.shell.command.CommandResult;
import com.welneria.remote.ssh.client.tunnel.ConnectionFactory;
import com.zendeno.common.Platform;
import com.zendeno.attach.remote.command.CommandBuilder;

public abstract class ContainerAttacher<T extends ContainerTarget> {
    public static final String TEST_EXECUTABLE_NAME = ".zendeno_test_executable.sh";
    protected final ContainerConnection connection;
    protected T container;
    protected final CommandRunner runner;
    private String workDir;
    private boolean hasUserSubdir;
    protected boolean attached;
    private boolean alpine;
    private AgentInstaller.PlatformInfo platform;

    public ContainerAttacher(ContainerConnection connection) {
        this.connection = connection;
        // Every command sent through runner is built with the non-root context and executed with
        // the root flag set to true; results come back unchecked, so callers inspect isSuccess
        // themselves.
        this.runner = (cmdBuilder) -> connection.execute(cmdBuilder.build(this.commandContext(false)), true);
    }

    abstract CommandBuilder.CommandContext commandContext(boolean root);

    public abstract List<ContainerTarget> findContainers(ContainerSpec spec) throws RemoteAttachException, IOException;

    public abstract List<ContainerTarget> findContainersAfter(ContainerSpec spec, ContainerTarget target) throws RemoteAttachException, IOException;

    public abstract boolean isAvailable();

    protected abstract boolean needsChownRoot();

    protected abstract AgentInstaller.PlatformInfo detectPlatform() throws Exception;

    public CommandResult execute(String javaHome, List<String> params, boolean root, InputStream stdin, ShellPaths shellPaths) throws Exception {
        // Requires a prior attach, since workDir comes from setupWorkDir; here the subdirectory is
        // ShellPaths.DEFAULT_SUBDIR, not the per-user one.
        CommandBuilder command = new JpEnableCommand(this.workDir, ShellPaths.DEFAULT_SUBDIR, javaHome, params).build(this.commandContext(false));
        CommandResult result = connection.executeWithInput(command, root, stdin);
        shellPaths.handleResult(result);
        // shellPaths sees the result before checkResult may throw, and attached becomes true only
        // when checkResult returns normally.
        this.checkResult(result);
        this.attached = true;
        return result;
    }

    public void downloadFile(String containerPath, File outputFile, long fileSize, AgentInstaller.AttachCallbacks callbacks, AgentInstaller.Phase phase) throws Exception {
        // The running flag selects both space escaping for the path and the root context, and the
        // remote flag selects single quotes; the last argument to downloadDump is a callback that
        // deletes containerPath in the container.
        CommandBuilder command = new ReadFileCommand(containerPath, connection.isRunning(), connection.isRemote()).build(this.commandContext(connection.isRunning()));
        Netcat.downloadDump(connection.startProcess(command, false), outputFile, fileSize, phase, callbacks,
                () -> connection.execute(new CommandBuilder.ShellCommand(CommandBuilder.CommandType.REMOVE, containerPath).build(this.commandContext(false)), true));
    }

    protected abstract void checkResult(CommandResult result) throws RemoteAttachException.ContainerNotRunningException;

    public ConnectionFactory getConnectionFactory(boolean root) throws IOException {
        // Returns null when no container is set, so callers must handle a missing factory.
        if (this.hasContainer()) {
            return Netcat.createNetcat(this, connection, root);
        }
        return null;
    }

    public ContainerTarget getContainer() {
        return container;
    }

    public void attach(ContainerTarget container, AgentInstaller.AttachCallbacks callbacks) throws Exception {
        try {
        this.setContainer(container);
        // attached is cleared first so it cannot stay true from an earlier container while this
        // one is being set up.
        this.attached = false;
        callbacks.onPhase(AgentInstaller.Phase.UNPACKING_AGENT, -1L, -1L);

        // First look for a directory that allows execution, then for one that is only writable
        if (!setupWorkDir(true) && !setupWorkDir(false))
           throw new RemoteAttachException.ContainerSetupException("The directory /tmp in the container must be writable for the attach functionality.");

        // alpine becomes true only when the listing succeeds and its output names alpine-release.
        CommandResult alpineCheck = this.runner.execute(new CommandBuilder.ShellCommand(CommandBuilder.CommandType.LIST, "/etc/alpine-release"));
        this.alpine = alpineCheck.isSuccess() && alpineCheck.getOutput().contains("alpine-release");
        // detectPlatform must run before checkBitness, which reads this.platform and throws for
        // unsupported 32-bit targets.
        this.platform = this.detectPlatform();
        this.checkBitness();

        // The agent is already installed if jpenable exists
        CommandResult jpenableCheck = this.runner.execute(new CommandBuilder.ShellCommand(CommandBuilder.CommandType.LIST, this.workDir + ShellPaths.binDir("")));
        // When jpenable is present the method returns early, but alpine and platform are already
        // set, so getAgentPath still works.
        if (jpenableCheck.isSuccess() && jpenableCheck.getOutput().contains("jpenable"))
            return;

        // Installation order matters: directories first, then the agent copy, which fails with a
        // message naming the work directory, then the optional ownership change, then permissions.
        AgentInstaller.createDirectories(this.workDir, "", this.runner);
        connection.runAgent(callbacks, this.platform, this.commandContext(false), this.workDir + ShellPaths.agentDir("")).checkSuccess("Could not copy agent to docker container in '" + this.workDir + "'.");
        if (this.needsChownRoot()) {
           this.runner.execute(new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHOWN_ROOT, this.workDir + ShellPaths.agentDir("") + "/zendeno16"));
        }

        AgentInstaller.updateAgentPermissions(this.workDir, "", this.runner, false);

        // Write permission is removed from the agent directory only when a fallback base such as
        // /var/tmp was used with a per-user subdirectory.
        if (this.hasUserSubdir) {
            AgentInstaller.removeWriteRecursive(this.workDir + ShellPaths.agentDir(""), this.runner);
        }
        } catch (Throwable ex) {
           // Any failure, errors included, clears the container and work directory before it is
           // rethrown, so a later attach starts from scratch.
           reset();
           ExceptionUtils.rethrow(ex);
        }
    }

    /**
     * Uses $HOME when it is set, is not "/", is writable and, if required, allows execution.
     * Otherwise it tries a per-user subdirectory under /var/tmp, /tmp and then /, in that order.
     * Example: with uid 1000 and no usable home, the work directory becomes
     * "/var/tmp/zendeno__1000/".
     */
    private boolean setupWorkDir(boolean allowExec) throws Exception {
       Map<String, String> environment = readEnvironment();
       String containerHome = environment.get("HOME");
       // HOME gets a trailing slash so workDir can be joined with other path parts; with
       // HOME=/home/app the result is workDir "/home/app/" and hasUserSubdir false.
       if (containerHome != null && !containerHome.endsWith("/")) {
          containerHome = containerHome + "/";
       }
       String userSubdir = "";
       if (containerHome == null || containerHome.equals("/") || !isWritable(containerHome) || !canExecuteIn(containerHome, allowExec)) {
          // The user subdirectory is resolved once and reused for every fallback base.
          userSubdir = resolveUserDir(environment);

          containerHome = "/var/tmp/";
          if (!tryCreateDir(containerHome, userSubdir, allowExec)) {
             // Fall back to /tmp/
             containerHome = "/tmp/";
             if (!tryCreateDir(containerHome, userSubdir, allowExec)) {
                // Fall back to /
                containerHome = "/";
                if (!tryCreateDir(containerHome, userSubdir, allowExec)) {
                   return false;
                }
             }
          }
       }

       // hasUserSubdir is true exactly when the HOME check failed and a fallback base was used,
       // since resolveUserDir never returns an empty string.
       this.hasUserSubdir = !userSubdir.isEmpty();
       this.workDir = containerHome + userSubdir;
       return true;
    }

    private boolean tryCreateDir(String basePath, String userSubdir, boolean allowExec) throws Exception {
        if (this.isWritable(basePath)) {
            String testPath = basePath + userSubdir;
            // The MKDIR result is ignored; the writable and execution tests on the new path
            // decide, so a directory left by an earlier attach also qualifies.
            this.runner.execute(new CommandBuilder.ShellCommand(CommandBuilder.CommandType.MKDIR, testPath));
            return this.isWritable(testPath) && this.canExecuteIn(testPath, allowExec);
        } else {
            return false;
        }
    }

    /**
     * The numeric uid is preferred over $USER. It yields "zendeno_root/" for uid 0 and
     * "zendeno__<uid>/" otherwise. Non-numeric id output throws inside the try and falls through
     * to $USER, then to "zendeno__unknown/".
     */
    private String resolveUserDir(Map<String, String> environment) {
        try {
           CommandResult idResult = this.runner.execute(new CommandBuilder.ShellQuery(CommandBuilder.QueryType.ID_U));
           if (idResult.isSuccess()) {
              String uid = idResult.getOutput();
              if (uid != null && !uid.isBlank()) {
                 // Example: id output "1000" followed by a newline is trimmed and parsed to 1000,
                 // giving "zendeno__1000/".
                 long uidNum = Long.parseLong(uid.trim());
                 if (uidNum == 0L) {
                    return "zendeno_root/";
                 }
                 return "zendeno__" + uidNum + "/";
              }
           }
        } catch (Exception ex) {
           ex.printStackTrace();
        }

        String containerUser = environment.get("USER");
        if (containerUser != null && !containerUser.isBlank()) {
           // $USER=app gives "zendeno_app/"; the single underscore keeps these names apart from
           // the uid form, though $USER=root yields the same name as uid 0.
           return "zendeno_" + containerUser + "/";
        } else {
           return "zendeno__unknown/";
        }
     }

    private boolean isWritable(String path) throws Exception {
        // Writability is only the success status of the TEST_WRITABLE command, so any failure,
        // including a missing path, reads as not writable.
        return this.runner.execute(new CommandBuilder.ShellCommand(CommandBuilder.CommandType.TEST_WRITABLE, path)).isSuccess();
    }

    private boolean canExecuteIn(String dirPath, boolean allowExec) throws Exception {
       // When execution is not required every directory passes here, so setupWorkDir(false) tests
       // writability alone.
       if (!allowExec) {
          return true;
       } else {
          try {
             // The script is written, made executable by two chmod variants whose results are not
             // checked, run, then removed before the run's status is returned.
             String testFile = dirPath + (dirPath.endsWith("/") ? "" : "/") + TEST_EXECUTABLE_NAME;
             if (!connection.writeScript(testFile, this.commandContext(false))) {
                return false;
             }
             this.runner.execute(new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_ADD_EXECUTE, testFile));
             this.runner.execute(new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_ADD_EXECUTE_USER, testFile));
             CommandResult result = this.runner.execute(new TestExecutableCommand(dirPath));
             this.runner.execute(new CommandBuilder.ShellCommand(CommandBuilder.CommandType.REMOVE, testFile));
             return result.isSuccess();
          } catch (Exception ex) {
             ex.printStackTrace();
             return false;
          }
       }
    }

    private Map<String, String> readEnvironment() throws Exception {
       CommandBuilder envCommand = new CommandBuilder.ShellQuery(CommandBuilder.QueryType.ENV).build(this.commandContext(false));
       // A failed environment query throws via checkSuccess, which aborts attach through its
       // catch.
       CommandResult result = connection.execute(envCommand, true);
       result.checkSuccess("could not get environment from container");
       return splitLines(result.getOutput())
             .map(line -> {
                // Lines are split at the first '=' only, so A=b=c maps A to "b=c"; lines without
                // '=' are dropped, and a repeated key keeps its last value.
                int eq = line.indexOf('=');
                if (eq == -1) {
                   return null;
                }
                return new Tuple2<>(line.substring(0, eq), line.substring(eq + 1));
             })
             .filter(Objects::nonNull)
             .collect(Collectors.toMap(Tuple2::v1, Tuple2::v2, (oldV, newV) -> newV));
    }

    private static Stream<String> splitLines(String text) {
        // Accepts both LF and CRLF endings and drops empty lines, so empty output gives an empty
        // stream and an empty map.
        return Arrays.stream(text.split("\\r?\\n"))
              .filter(line -> !line.isEmpty());
    }

    public boolean hasContainer() {
        return this.container != null;
    }

    public void reset() {
        // platform, alpine and hasUserSubdir keep their values; the next attach overwrites them.
        this.attached = false;
        this.container = null;
        this.workDir = null;
    }

    String getWorkDir() {
        return this.workDir;
    }

    private void setContainer(ContainerTarget container) {
        this.container = (T) container;
    }

    private void checkBitness() throws RemoteAttachException.ContainerNotSupportedException {
       // A 32-bit target is rejected both on platforms that require 64 bits and in Alpine
       // containers, each with its own message.
       if (Platform.requires64Bit(this.platform.platform) && !this.platform.is64Bit)
           throw new RemoteAttachException.ContainerNotSupportedException(RemoteAttachMessages.getString("32bit.containers.not.supported"));

       if (this.alpine && !this.platform.is64Bit)
           throw new RemoteAttachException.ContainerNotSupportedException(RemoteAttachMessages.getString("alpine.32bit.containers.not.supported"));
    }

    public String getAgentPath() {
        // Valid only after attach has run detectPlatform; the alpine flag picks the platform
        // variant and the bitness picks the path.
        return this.platform.platform.getVariant(this.alpine).getPath(this.platform.is64Bit);
    }

    /**
     * Holds the filter passed to findContainers: kubectlOptions, whether to search all namespaces,
     * and a single namespace.
     */
    public static class ContainerSpec {
        final String kubectlOptions;
        final boolean allNamespaces;
        final String namespace;

        public ContainerSpec(String kubectlOptions, boolean allNamespaces, String namespace) {
            this.kubectlOptions = kubectlOptions;
            this.allNamespaces = allNamespaces;
            this.namespace = namespace;
        }
    }

    public static String escapeSpaces(String s) {
        // quoteReplacement keeps the backslash literal in the replacement, so "a b" becomes "a\
        // b"; only plain spaces are escaped.
        return s.replaceAll(" ", Matcher.quoteReplacement("\\ "));
    }

    public abstract static class FileCommand extends CommandBuilder {
        protected final String path;
        protected final boolean spaceEscaped;
        protected final boolean singleQuoted;

        protected FileCommand(List<String> params) {
            super(params);
            // The decoded order path, spaceEscaped, singleQuoted mirrors encodeParams below, so
            // changing one requires changing the other.
            List<String> list = decodeParams(params);
            this.path = list.get(0);
            this.spaceEscaped = Boolean.parseBoolean(list.get(1));
            this.singleQuoted = Boolean.parseBoolean(list.get(2));
        }

        public FileCommand(String path, boolean spaceEscaped, boolean singleQuoted) {
            this.path = path;
            this.spaceEscaped = spaceEscaped;
            this.singleQuoted = singleQuoted;
        }

        protected abstract String getShellCommand();

        @Override
        protected List<String> buildCommandLine(boolean root) {
            // Each file command runs as a /bin/sh -c script behind the context's prefix.
            return toList(commandPrefix(root), "/bin/sh", "-c", getShellCommand());
        }

        @Override
        protected String quoteChar() {
            // A single quote is returned only when neither flag is set; otherwise a double quote.
            return !this.singleQuoted && !this.spaceEscaped ? "'" : "\"";
        }

        @Override
        protected List<String> encodeParams() {
            return toList(this.path, this.spaceEscaped, this.singleQuoted);
        }
    }

    public static class ReadFileCommand extends FileCommand {
        public ReadFileCommand(String path, boolean spaceEscaped, boolean singleQuoted) {
            super(path, spaceEscaped, singleQuoted);
        }

        private ReadFileCommand(List<String> params) {
            super(params);
        }

        @Override
        protected String getShellCommand() {
            // spaceEscaped wins over singleQuoted, and with neither flag the path is
            // double-quoted. Example: spaceEscaped with /tmp/a b gives echo JPDUMPSTART && cat
            // /tmp/a\ b, so the marker line comes before the file bytes.
            if (this.spaceEscaped) {
                return "echo JPDUMPSTART && cat " + ContainerAttacher.escapeSpaces(this.path);
            } else if (this.singleQuoted) {
                return "echo JPDUMPSTART && cat '" + this.path + "'";
            }
            return "echo JPDUMPSTART && cat \"" + this.path + "\"";
        }
    }

    public static class WhichCommand extends FileCommand {
        public WhichCommand(String path, boolean spaceEscaped, boolean singleQuoted) {
            super(path, spaceEscaped, singleQuoted);
        }

        private WhichCommand(List<String> params) {
            super(params);
        }

        @Override
        protected String getShellCommand() {
            // The path is appended as is; neither quoting flag affects this command.
            return "command -v " + this.path;
        }
    }

    public static class JpEnableCommand extends CommandBuilder {
        private final String workDir;
        private final String subdir;
        private final String javaHome;
        private final List<String> args;

        public JpEnableCommand(String workDir, String subdir, String javaHome, List<String> args) {
            this.workDir = workDir;
            this.subdir = subdir;
            // A null javaHome is stored as empty, so buildCommandLine and encodeParams never see
            // null.
            this.javaHome = javaHome == null ? "" : javaHome;
            this.args = args;
        }

        /**
         * The decoded order must match encodeParams; the fourth entry onward becomes args. Spaces
         * in the work directory and subdirectory are escaped on decode only.
         */
        private JpEnableCommand(List<String> params) {
            super(params);
            List<String> list = decodeParams(params);
            this.workDir = escapeSpaces(list.get(0));
            this.subdir = escapeSpaces(list.get(1));
            this.javaHome = list.get(2);
            this.args = list.subList(3, list.size());
        }

        @Override
        protected List<String> buildCommandLine(boolean root) {
            String javaHomeOption;
            // An empty javaHome value produces a null argument instead of an empty -J-jvm=
            // option.
            if (!this.javaHome.isEmpty()) {
                javaHomeOption = "-J-jvm=" + this.javaHome;
            } else {
                javaHomeOption = null;
            }
            // Example: javaHome /opt/jdk yields the prefix, the jpenable path under workDir and
            // subdir, -J-jvm=/opt/jdk, then the args.
            return toList(commandPrefix(root), ShellPaths.jpenableDir(this.workDir, this.subdir) + "jpenable", javaHomeOption, this.args);
        }

        @Override
        protected List<String> encodeParams() {
            return toList(this.workDir, this.subdir, this.javaHome, this.args);
        }
    }

    public static class WriteFileCommand extends FileCommand {
        public WriteFileCommand(String path, boolean spaceEscaped, boolean singleQuoted) {
            super(path, spaceEscaped, singleQuoted);
        }

        private WriteFileCommand(List<String> params) {
            super(params);
        }

        @Override
        protected String getShellCommand() {
            // Same quoting precedence as ReadFileCommand; cat > creates or truncates the file and
            // fills it from the command's stdin.
            if (this.spaceEscaped) {
                return "cat > " + ContainerAttacher.escapeSpaces(this.path);
            } else if (this.singleQuoted) {
                return "cat > '" + this.path + "'";
            }
            return "cat > \"" + this.path + "\"";
        }
    }

    public static class TestExecutableCommand extends CommandBuilder {
        private final String dir;

        public TestExecutableCommand(String dir) {
            this.dir = dir;
        }

        private TestExecutableCommand(List<String> params) {
            super(params);
            // As in JpEnableCommand, spaces are escaped only on decode; the public constructor
            // keeps dir unchanged.
            this.dir = escapeSpaces(decodeParams(params).getFirst());
        }

        @Override
        protected List<String> buildCommandLine(boolean root) {
            // Runs the test script directly, so success requires that the file can actually be
            // executed in that directory.
            return toList(commandPrefix(root), this.dir + (this.dir.endsWith("/") ? "" : "/") + TEST_EXECUTABLE_NAME);
        }

        @Override
        protected List<String> encodeParams() {
            return toList(new Object[]{this.dir});
        }
    }
}
