/*
 * Lists Docker containers and adapts command execution to a chosen one. findContainers runs docker
 * ps with a tagged output format and collects the IDs. It then runs a single docker inspect over
 * all of them and turns each JSON object into a DockerContainer. Once a container is selected in
 * the inherited container field, commandContext, needsChownRoot and effectiveUser read it.
 * checkResult maps exit codes and daemon messages to ContainerNotRunningException, calling reset
 * first.
 */
package com.zendeno.attach.remote;

import com.welneria.core.remote.shell.command.CommandResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendeno.common.AgentConstants;
import com.zendeno.common.Platform;
import com.zendeno.attach.remote.command.CommandBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class DockerContainerProvider extends ContainerAttacher<DockerContainer> {
    /**
     * User used inside the container when the container reports none; read once at class load from
     * the "zendeno.dockerDefaultUser" property, "root" if unset.
     */
    private static final String defaultUser = System.getProperty("zendeno.dockerDefaultUser", "root"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Spec with empty options and namespace and the all-namespaces flag set, in the (options,
     * allNamespaces, namespace) order that specs are built with in this package.
     */
    public static final ContainerSpec EMPTY_SPEC = new ContainerSpec("", true, ""); //$NON-NLS-1$ //$NON-NLS-2$

    public DockerContainerProvider(ContainerConnection connection) {
        super(connection);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public List<ContainerTarget> findContainers(ContainerSpec spec) throws RemoteAttachException, IOException {
        String rawOutput = null;
        String json = null;
        try {
            CommandResult dockerPs = connection.execute(new DockerPsCommand(), true);
            // 127 is the shell's status for a command that cannot be found, so it is reported as a
            // missing docker executable before any generic check.
            if (dockerPs.getExitCode() == 127) {
                throw new DockerNotFoundException();
            }
            // A permission failure is recognised only by exit status 1 or 2 together with the
            // lowercase word permission in stdout or stderr. These checks run before checkSuccess
            // so they get their own exception types.
            if ((dockerPs.getExitCode() == 1 || dockerPs.getExitCode() == 2) && (mentionsPermission(dockerPs.getStderr()) || mentionsPermission(dockerPs.getStdout()))) {
                throw new DockerPermissionException();
            }
            dockerPs.checkSuccess("could not list docker containers."); //$NON-NLS-1$
            List<String> ids = new ArrayList<>();
            if (dockerPs.getStdout() != null) {
                // Only lines with the JPCID prefix from the ps format count. For example, the line
                // JPCID 3f2a9c yields the ID 3f2a9c, the text after the six-character prefix.
                for (String line : dockerPs.getStdout().split("\\r?\\n")) { //$NON-NLS-1$
                    line = line.trim();
                    if (line.startsWith("JPCID ")) { //$NON-NLS-1$
                        ids.add(line.substring(6));
                    }
                }
            }
            // With no IDs, inspect is not run at all.
            if (ids.isEmpty()) {
                return Collections.emptyList();
            }
            // All IDs go into one inspect call, so a single round trip returns JSON for every
            // container.
            CommandResult dockerInspect = connection.execute(new DockerInspectCommand(ids.toArray(new String[0])), true);
            dockerInspect.checkSuccess("could not list docker containers."); //$NON-NLS-1$
            // rawOutput is kept for the last catch clause, which prints it to stderr before
            // wrapping.
            rawOutput = (json = dockerInspect.getStdout());
            JsonElement parsed = JsonParser.parseString(json);
            // A lone object is wrapped in a one-element array so both output shapes share the
            // stream below.
            if (parsed instanceof JsonObject) {
                JsonArray jsonArray = new JsonArray(1);
                jsonArray.add(parsed);
                parsed = jsonArray;
            }
            if (!(parsed instanceof JsonArray)) {
                throw new IOException("unexpected inspect output: " + json);  //$NON-NLS-1$
            }
            // Non-object entries are skipped, and entries for which DockerContainer.fromJson
            // returns null are dropped.
            return StreamSupport.stream(((JsonArray) parsed).spliterator(), false)
                    .filter(JsonElement::isJsonObject)
                    .map(x -> DockerContainer.fromJson((JsonObject) x))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } catch (IOException | RemoteAttachException | Error | RuntimeException ex) {
            // Declared and unchecked exceptions pass through unchanged; only other checked
            // throwables reach the wrapping clause.
            throw ex;
        } catch (Throwable ex) {
            if(rawOutput != null) {
                System.err.println(rawOutput);
            }
            throw new IOException(ex);
        }
    }

    /**
     * Docker targets have no second level, so expanding any target yields an empty list.
     */
    @Override
    public List<ContainerTarget> findContainersAfter(ContainerSpec spec, ContainerTarget target) {
        return Collections.emptyList();
    }

    private boolean mentionsPermission(String data) {
        return data != null && data.contains("permission"); //$NON-NLS-1$
    }

    /**
     * A null exit code and exit code 0 both return normally; only a nonzero code is examined for
     * signs that the container is gone.
     */
    @Override
    protected void checkResult(CommandResult result) throws RemoteAttachException.ContainerNotRunningException {
        if (result.getExitCode() != null && result.getExitCode() != 0) {
            int containerExited = 137; // 128 + SIGKILL
            // Exit 126 counts as container-gone only while attached is set; otherwise it falls
            // through to the message checks.
            int protocolError = 126;
            if (result.getExitCode() == containerExited
                || (attached && result.getExitCode() == protocolError)
            ) {
                // Every container-gone branch calls reset before throwing.
                reset();
                throw new RemoteAttachException.ContainerNotRunningException();
            }
            // Checks stdout and then stderr for daemon messages saying the container is gone; other
            // errors pass without an exception.
            checkContainerGone(result.getStdout());
            checkContainerGone(result.getStderr());
        }
    }

    private void checkContainerGone(String data) throws RemoteAttachException.ContainerNotRunningException {
        // Matches a daemon error response, not running, or No such container; because && binds
        // tighter than ||, container and stopped must both appear to form the last alternative.
        if (data != null && (data.contains("Error response from daemon") || data.contains("not running") //$NON-NLS-1$ //$NON-NLS-2$
                || data.contains("No such container") || data.contains("container") && data.contains("stopped"))) { //$NON-NLS-1$//$NON-NLS-2$
            reset();
            throw new RemoteAttachException.ContainerNotRunningException();
        }
    }

    /**
     * When the first detection throws, the fallback works out the 64-bit flag and the ARM
     * preference separately and asks the connection for the platform. A containerized connection
     * takes them from AgentInstaller.detectPlatform; otherwise it uses AgentInstaller.is64Bit and
     * the local ARM preference.
     */
    @Override
    protected AgentInstaller.PlatformInfo detectPlatform() throws Exception {
        try {
            return AgentInstaller.detectPlatform(runner);
        } catch (Exception ex) {
            boolean is64Bit;
            boolean armPreferred;
            if (connection.isContainerized()) {
                AgentInstaller.PlatformInfo info = AgentInstaller.detectPlatform(runner);
                is64Bit = info.is64Bit;
                armPreferred = Platform.isArmPreferred(info.platform);
            } else {
                is64Bit = AgentInstaller.is64Bit(runner);
                armPreferred = AgentConstants.isArmPreferred();
            }
            return new AgentInstaller.PlatformInfo(connection.getPlatform(armPreferred), is64Bit);
        }
    }

    /**
     * Requires a selected container and builds a context that runs as effectiveUser inside that
     * container, passing the root flag through.
     */
    @Override
    CommandBuilder.CommandContext commandContext(boolean root) {
        DockerContainer c = container;
        if (c == null) {
            throw new IllegalStateException("dockerContainer is null"); //$NON-NLS-1$
        }
        return CommandBuilder.createContextForUser(root, c.getName(), effectiveUser());
    }

    /**
     * True for the user root or UID 0. An empty container user is first replaced by defaultUser,
     * so with the property unset the result is true.
     */
    @Override
    protected boolean needsChownRoot() {
        String user = effectiveUser();
        return "root".equals(user) || "0".equals(user); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Reads the field once into a local so the null check and the later use see the same
     * container. An empty user string is replaced by defaultUser.
     */
    private String effectiveUser() {
        DockerContainer c = container;
        if (c == null) {
            throw new IllegalStateException("dockerContainer is null"); //$NON-NLS-1$
        }
        String user = c.getUser();
        if (user.isEmpty()) {
            user = defaultUser;
        }
        return user;
    }

    /**
     * Builds the docker ps invocation whose format puts the JPCID marker before each ID, the
     * marker findContainers scans for. It has no parameters, so encodeParams is empty.
     */
    public static class DockerPsCommand extends CommandBuilder {
        public DockerPsCommand() {
            super();
        }

        private DockerPsCommand(List<String> earlyArgs) {
            super(earlyArgs);
        }

        @Override
        protected List<String> buildCommandLine(boolean root) {
            return Arrays.asList(dockerCommand(root), "ps", "--format", "JPCID {{.ID}}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        @Override
        protected List<String> encodeParams() {
            return List.of();
        }
    }

    /**
     * Builds docker inspect for a list of IDs; the same list serves as the command arguments and
     * as the encoded parameters.
     */
    public static class DockerInspectCommand extends CommandBuilder {
        private final List<String> containerIds;

        public DockerInspectCommand(String... containerIds) {
            super();
            this.containerIds = Arrays.asList(containerIds);
        }

        private DockerInspectCommand(List<String> earlyArgs) {
            super(earlyArgs);
            // Restores the IDs from serialized early arguments; encodeParams returns them in the
            // same form.
            this.containerIds = decodeParams(earlyArgs);
        }

        @Override
        protected List<String> buildCommandLine(boolean root) {
            return toList(dockerCommand(root), "inspect", containerIds); //$NON-NLS-1$
        }

        @Override
        protected List<String> encodeParams() {
            return containerIds;
        }
    }

    /**
     * Thrown when docker ps exits with 127; carries two localized messages looked up by key.
     */
    public static final class DockerNotFoundException extends RemoteAttachException {
        public DockerNotFoundException() {
            super(RemoteAttachMessages.getString("docker.not.found"), RemoteAttachMessages.getString("docker.executable.not.found")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Thrown for docker ps permission failures; carries two localized messages looked up by key.
     */
    public static final class DockerPermissionException extends RemoteAttachException {
        public DockerPermissionException() {
            super(RemoteAttachMessages.getString("docker.permission.error"), RemoteAttachMessages.getString("current.user.no.docker.permission")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
