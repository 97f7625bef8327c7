package com.zendeno.attach.remote.command;

import com.zendeno.attach.remote.ContainerType;
import com.zendeno.attach.remote.command.session.SessionHandle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds the command line of one command on the attach target. With a context the command runs
 * inside a container, through "docker exec" or "kubectl exec"; without one it runs on this
 * machine. The parameters a subclass encodes are what its List constructor decodes again.
 */
public abstract class CommandBuilder {
    public static final String DOCKER_PROPERTY = "zendeno.docker";
    public static final String KUBECTL_PROPERTY = "zendeno.kubectl";
    protected CommandContext context;

    protected CommandBuilder() {
    }

    protected CommandBuilder(List<String> params) {
    }

    /**
     * The command line; root asks for the container's root user instead of its default user.
     */
    protected abstract List<String> buildCommandLine(boolean root);

    protected abstract List<String> encodeParams();

    public CommandBuilder build(CommandContext context) {
        this.context = context;
        return this;
    }

    /**
     * Runs the command line through the shell, so that a missing program exits with 127 as it does
     * on a remote shell.
     */
    public Process start() throws IOException {
        // "sh" becomes $0 and the command line becomes $1..., so "$@" passes each argument
        // unchanged without a second round of word splitting; exec makes the started process the
        // command itself.
        List<String> commandLine = new ArrayList<>(List.of("/bin/sh", "-c", "exec \"$@\"", "sh"));
        // Root is asked for only when there is a context and it requests root.
        commandLine.addAll(buildCommandLine(context != null && context.root));
        return new ProcessBuilder(commandLine).start();
    }

    /**
     * The command line as one shell string, for running over SSH.
     */
    public String toSshCommand() {
        List<String> quoted = new ArrayList<>();
        // Never asks for root, whatever the context says.
        for (String arg : buildCommandLine(false)) {
            // Arguments made only of word characters and . / = : , + - stay bare. Others are
            // single-quoted, with each ' written as '\'' (close, escaped quote, reopen): it's
            // becomes 'it'\''s', and an empty argument becomes ''.
            quoted.add(arg.matches("[\\w./=:,+-]+") ? arg : "'" + arg.replace("'", "'\\''") + "'");
        }
        return String.join(" ", quoted);
    }

    protected SessionHandle createSession() {
        return SessionHandle.DEFAULT;
    }

    protected SessionHandle createLocalSession() {
        return SessionHandle.LOCAL;
    }

    protected List<String> decodeParams(List<String> params) {
        return new ArrayList<>(params);
    }

    /**
     * The prefix that runs a command in the context's container, empty without a context.
     */
    protected List<String> commandPrefix(boolean root) {
        CommandContext c = context;
        if (c == null) {
            return List.of();
        } else if (c.pod != null) {
            // An empty option string splits to one blank element, which toList drops. So does a
            // leading blank from leading whitespace.
            return toList(kubectlCommand(root), c.kubectlOptions.split("\\s+"), "exec", "-i", "-n", c.namespace, c.pod, "-c", c.container, "--");
        } else {
            String user = root ? "root" : c.user;
            // An empty user yields null, which toList drops, so no -u is passed. With root the
            // user is always "-u root".
            return toList(dockerCommand(root), "exec", "-i", user.isEmpty() ? null : List.of("-u", user), c.container);
        }
    }

    /**
     * The Docker executable: the system property zendeno.docker, by default docker on the PATH.
     */
    protected String dockerCommand(boolean root) {
        // The root flag does not change the default; an override may use it.
        return System.getProperty(DOCKER_PROPERTY, ContainerType.DOCKER.getCommandName());
    }

    /**
     * The kubectl executable: the system property zendeno.kubectl, by default kubectl on the PATH.
     */
    protected String kubectlCommand(boolean root) {
        return System.getProperty(KUBECTL_PROPERTY, ContainerType.KUBERNETES.getCommandName());
    }

    protected String quoteChar() {
        return "'";
    }

    protected String unquote(String s) {
        String q = quoteChar();
        // Strips one quote character from each end, only when both are present; a lone "'" stays
        // as it is.
        return s.length() >= 2 && s.startsWith(q) && s.endsWith(q) ? s.substring(1, s.length() - 1) : s;
    }

    /**
     * Flattens arrays and collections into one list of strings; nulls and blank strings are left
     * out.
     */
    protected static List<String> toList(Object... parts) {
        List<String> list = new ArrayList<>();
        for (Object part : parts) {
            if (part instanceof Collection<?> collection) {
                list.addAll(toList(collection.toArray()));
            } else if (part instanceof Object[] array) {
                list.addAll(toList(array));
            } else if (part != null && !part.toString().isBlank()) {
                list.add(part.toString());
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // For example "ShellQuery[ENV]".
        return getClass().getSimpleName() + encodeParams();
    }

    /**
     * A Kubernetes container: options is the kubectl option string.
     */
    public static CommandContext createContext(boolean root, String container, String namespace, String pod, String options) {
        // The pod is set, so commandPrefix takes the kubectl branch and the user is not used.
        return new CommandContext(root, container, null, namespace, pod, options);
    }

    /**
     * A Docker container entered as the given user.
     */
    public static CommandContext createContextForUser(boolean root, String container, String user) {
        // Without a pod, commandPrefix takes the docker branch.
        return new CommandContext(root, container, user, null, null, "");
    }

    public static final class CommandContext {
        private final boolean root;
        private final String container;
        private final String user;
        private final String namespace;
        private final String pod;
        public final String kubectlOptions;

        private CommandContext(boolean root, String container, String user, String namespace, String pod, String kubectlOptions) {
            this.root = root;
            this.container = container;
            this.user = user;
            this.namespace = namespace;
            this.pod = pod;
            this.kubectlOptions = kubectlOptions;
        }
    }

    /**
     * Shell command texts; a ShellCommand appends its quoted path after them.
     */
    public enum CommandType {
        LIST("ls -a"),
        MKDIR("mkdir -p"),
        REMOVE("rm -f"),
        TEST_WRITABLE("test -w"),
        CHOWN_ROOT("chown -R root:root"),
        CHMOD_ADD_READ("chmod a+r"),
        CHMOD_ADD_READ_RECURSIVE("chmod -R a+r"),
        CHMOD_ADD_EXECUTE("chmod a+x"),
        CHMOD_ADD_DIR_EXECUTE("chmod -R a+X"),
        CHMOD_ADD_NETCAT_EXECUTE("chmod -R a+x"),
        CHMOD_ADD_EXECUTE_USER("chmod u+x"),
        // the removals only touch group and others, the owner keeps its rights
        CHMOD_REMOVE_READ("chmod go-r"),
        CHMOD_REMOVE_READ_RECURSIVE("chmod -R go-r"),
        CHMOD_REMOVE_EXECUTE("chmod go-x"),
        CHMOD_REMOVE_DIR_EXECUTE("chmod -R go-x"),
        CHMOD_REMOVE_NETCAT_EXECUTE("chmod -R go-x"),
        CHMOD_REMOVE_WRITE_RECURSIVE("chmod -R go-w"),
        UNTAR_STDIN("tar xf - -C"),
        UNTAR_STDIN_GZIP("tar xzf - -C");

        private final String shellCommand;

        CommandType(String shellCommand) {
            this.shellCommand = shellCommand;
        }
    }

    public enum QueryType {
        ID_U("id -u"),
        ENV("env"),
        UNAME_M_S("uname -ms"),
        UNAME_A("uname -a"),
        GETCONF_LONG_BIT("getconf LONG_BIT");

        private final String shellCommand;

        QueryType(String shellCommand) {
            this.shellCommand = shellCommand;
        }
    }

    /**
     * A shell command on one path, which is quoted.
     */
    public static class ShellCommand extends CommandBuilder {
        private final CommandType type;
        private final String path;

        public ShellCommand(CommandType type, String path) {
            this.type = type;
            this.path = path;
        }

        @Override
        protected List<String> buildCommandLine(boolean root) {
            // One -c string, so the shell splits the command words. MKDIR with /tmp/x runs sh -c
            // "mkdir -p '/tmp/x'".
            return toList(commandPrefix(root), "/bin/sh", "-c", type.shellCommand + " " + quoteChar() + path + quoteChar());
        }

        @Override
        protected List<String> encodeParams() {
            // For example [MKDIR, /tmp/x]; a blank path is left out.
            return toList(type, path);
        }
    }

    public static class ShellQuery extends CommandBuilder {
        private final QueryType type;

        public ShellQuery(QueryType type) {
            this.type = type;
        }

        @Override
        protected List<String> buildCommandLine(boolean root) {
            return toList(commandPrefix(root), "/bin/sh", "-c", type.shellCommand);
        }

        @Override
        protected List<String> encodeParams() {
            return toList(type);
        }
    }
}
