/*
 * Finds Kubernetes containers by running kubectl and parsing its JSON output, and adapts command
 * execution to the selected container. Unless system properties say otherwise, findContainers
 * lists namespaces and returns one namespace placeholder each, and findContainersAfter expands a
 * placeholder into its running containers. Properties switch to a fixed sample list, a direct pod
 * listing, or a per-namespace loop. Every kubectl call goes through runKubectl, which parses
 * stdout while the process runs and then checks the exit code. The nested commands build kubectl
 * command lines and round-trip their parameters through encodeParams and the list constructors.
 */
package com.zendeno.attach.remote;

import com.welneria.core.remote.shell.command.CommandResult;
import com.zendeno.agent.util.InputStreamAdapter;
import com.zendeno.common.Platform;
import com.zendeno.attach.remote.JsonStreamer.JsonPathNode;
import com.zendeno.attach.remote.JsonStreamer.JsonVisitor;
import com.zendeno.attach.remote.command.CommandBuilder;
import com.zendeno.attach.remote.command.session.SessionHandle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

import org.jooq.lambda.fi.util.function.CheckedFunction;

public class KubernetesContainerProvider extends ContainerAttacher<KubernetesContainer> {
    /**
     * Matches items[i].metadata.name in namespace list output, innermost first.
     */
    private static final List<String> NAMESPACE_NAMES_PATH =
            Arrays.asList("name", "metadata", null, "items"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    public KubernetesContainerProvider(ContainerConnection connection) {
        super(connection);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Only namespace placeholders expand. Their pods are fetched for that namespace alone, with
     * allNamespaces off and the original kubectl options kept; other targets yield an empty list.
     */
    @Override
    public List<ContainerTarget> findContainersAfter(ContainerSpec spec, ContainerTarget parent) throws RemoteAttachException, IOException {
        if (parent instanceof KubernetesContainer && parent.isNamespaceOnly()) {
            return fetchPods(new ContainerSpec(spec.kubectlOptions, false, ((KubernetesContainer)parent).getNamespace()));
        }
        return Collections.emptyList();
    }

    @Override
    public List<ContainerTarget> findContainers(ContainerSpec spec) throws RemoteAttachException, IOException {
        // With zendeno.kubernetes.screenshots set, returns five fixed containers without running
        // kubectl.
        if (Boolean.getBoolean("zendeno.kubernetes.screenshots")) { //$NON-NLS-1$
            return List.of(
                    new KubernetesContainer("db", "backend", "db-primary", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    new KubernetesContainer("db", "backend", "db-fallback", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    new KubernetesContainer("default", "backend", "app-web", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    new KubernetesContainer("default", "backend", "app-backend", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    new KubernetesContainer("default", "backend", "app-scheduler", "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            );
        }
        // Unless zendeno.kubernetes.allAtOnce is set, namespaces are listed and returned as
        // placeholders. Any failure here, or an empty list after filtering, falls through to
        // listing pods directly.
        if (!Boolean.getBoolean("zendeno.kubernetes.allAtOnce")) { //$NON-NLS-1$
            try {
                List<String> namespaces = listNamespaces(spec.kubectlOptions);
                // The three kube- namespaces are dropped unless zendeno.kubernetes.keepInternal is
                // set. If only those exist, the list becomes empty and pods are fetched instead.
                if (!Boolean.getBoolean("zendeno.kubernetes.keepInternal")) { //$NON-NLS-1$
                    namespaces = namespaces.stream()
                            .filter(x -> !"kube-system".equals(x) && !"kube-public".equals(x) && !"kube-node-lease".equals(x)) //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
                            .toList();
                }
                if (!namespaces.isEmpty()) {
                    return namespaces.stream()
                            .map(x -> new KubernetesContainer.KubernetesNamespaceContainer(x))
                            .collect(Collectors.toList());
                }
            } catch (Exception ex) {
            }
        }
        // With zendeno.kubernetes.fallbackAllNamespaces set and all namespaces requested, this
        // skips the single --all-namespaces call and goes to the per-namespace loop.
        if (Boolean.getBoolean("zendeno.kubernetes.fallbackAllNamespaces") && spec.allNamespaces) { //$NON-NLS-1$
            return listContainersAllNamespaces(spec);
        }
        try {
            return fetchPods(spec);
        } catch (Exception ex) {
            // A failed pod listing is retried namespace by namespace only when all namespaces were
            // requested; otherwise the exception propagates.
            if (spec.allNamespaces) {
                return listContainersAllNamespaces(spec);
            } else {
                throw ex;
            }
        }
    }

    /**
     * Fetches pods per namespace and keeps whatever succeeds; one success is enough to return the
     * merged list, and failed namespaces are simply missing. If namespaces cannot be listed, the
     * list is empty or every namespace fails, one final pod call without a namespace argument runs
     * and its errors propagate.
     */
    private List<ContainerTarget> listContainersAllNamespaces(ContainerSpec spec) throws IOException, RemoteAttachException {
        try {
            List<String> namespaces = listNamespaces(spec.kubectlOptions);
            if (!namespaces.isEmpty()) {
                List<ContainerTarget> result = new ArrayList<>();
                boolean success = false;
                for (String namespace : namespaces) {
                    try {
                        result.addAll(fetchPods(new ContainerSpec(spec.kubectlOptions, false, namespace)));
                        success = true;
                    } catch (Exception ex) {
                    }
                }
                if (success) {
                    return result;
                }
            }
        } catch (Exception ex) {
        }
        return fetchPods(new ContainerSpec(spec.kubectlOptions, false, "")); //$NON-NLS-1$
    }

    /**
     * The context carries only the kubectl options; root is false and the container, namespace and
     * pod slots are empty.
     */
    private List<String> listNamespaces(String kubectlOptions) throws IOException, RemoteAttachException {
        return runKubectl(new KubectlNamespacesCommand().build(CommandBuilder.createContext(false, "", "", "", kubectlOptions)), KubernetesContainerProvider::parseNamespaces); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Collects every string at items[i].metadata.name in stream order, keeping duplicates.
     */
    private static List<String> parseNamespaces(InputStream stdout) throws IOException {
        List<String> result = new ArrayList<>();
        JsonStreamer.parseJson(stdout, new JsonVisitor() {
            @Override
            public void consumeString(Deque<JsonPathNode> path, String v) {
                if (JsonStreamer.pathMatches(path, NAMESPACE_NAMES_PATH)) {
                    result.add(v);
                }
            }
        });
        return result;
    }

    /**
     * The kubectl options are both the command context and the context stored on each parsed
     * container, which commandContext later passes back.
     */
    private List<ContainerTarget> fetchPods(ContainerSpec spec) throws IOException, RemoteAttachException {
        return runKubectl(
                new KubectlPodsCommand(spec.allNamespaces, spec.namespace).build(CommandBuilder.createContext(false, "", "", "", spec.kubectlOptions)),
                stream -> KubernetesContainer.parsePods(stream, spec.kubectlOptions));
    }

    /**
     * Parses stdout while the process runs and holds any parse error until the exit code is known.
     * A failing kubectl is therefore reported by its status and stderr rather than by broken JSON.
     * Try-with-resources closes the process on every path.
     */
    private <T> T runKubectl(CommandBuilder cmd, CheckedFunction<InputStream, T> action) throws IOException, RemoteAttachException {
        try (RemoteProcess proc = connection.startProcess(cmd, true)) {
            Throwable exception = null;
            T result = null;
            try {
                // The exception is kept rather than thrown so the exit checks below take
                // precedence.
                result = action.apply(new InputStreamAdapter(proc.getStdout()));
            } catch (Throwable ex) {
                exception = ex;
            }
            proc.awaitExit();
            Integer exitCode = proc.getExitCode();
            // A null exit code after awaitExit counts as a setup failure carrying stderr.
            if (exitCode == null) {
                throw new RemoteAttachException.ContainerSetupException(proc.readErrorOutput(RemoteProcess.TIMEOUT));
            } else if (exitCode == 127) {
                throw new KubectlNotFoundException();
            } else if (exitCode != 0) {
                String error = proc.readErrorOutput(RemoteProcess.TIMEOUT);
                // With blank stderr the message falls back to the code, for example error code: 1.
                if (error.isBlank()) {
                    error = "error code: " + exitCode; //$NON-NLS-1$
                }
                throw new RemoteAttachException.ContainerSetupException(error);
            } else if (exception != null) {
                // The parse error surfaces only when kubectl exited with 0.
                throw exception;
            }
            return result;
        } catch (IOException | RemoteAttachException | Error | RuntimeException ex) {
            // Declared and unchecked exceptions pass through; any other checked throwable, such as
            // one from the parse function, is wrapped in IOException.
            throw ex;
        } catch (Throwable ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Requires a selected container and passes its container, namespace, pod and stored kubectl
     * options into the context.
     */
    @Override
    CommandBuilder.CommandContext commandContext(boolean root) {
        KubernetesContainer c = container;
        if (c == null) {
            throw new IllegalStateException("container is null"); //$NON-NLS-1$
        }
        return CommandBuilder.createContext(root, c.getContainer(), c.getNamespace(), c.getPod(), c.getContext());
    }

    @Override
    protected boolean needsChownRoot() {
        return false;
    }

    @Override
    protected AgentInstaller.PlatformInfo detectPlatform() throws Exception {
        return AgentInstaller.detectPlatform(runner);
    }

    /**
     * Exit 0 returns at once. Otherwise, including a null code, only stderr containing container
     * not found triggers reset and ContainerNotRunningException; other failures return normally.
     */
    @Override
    protected void checkResult(CommandResult result) throws RemoteAttachException.ContainerNotRunningException {
        if (result.getExitCode() != null && result.getExitCode() == 0) {
            return;
        }
        String error = result.getStderr();
        if (error != null && !error.isBlank()) {
            if (error.contains("container not found")) { //$NON-NLS-1$
                reset();
                throw new RemoteAttachException.ContainerNotRunningException();
            }
        }
    }

    /**
     * Builds get namespaces -o json after the kubectl command, inserting the context's kubectl
     * options when a context exists; it has no parameters.
     */
    public static class KubectlNamespacesCommand extends CommandBuilder {
        public KubectlNamespacesCommand() {
            super();
        }

        private KubectlNamespacesCommand(List<String> earlyArgs) {
            super(earlyArgs);
        }

        @Override
        protected List<String> buildCommandLine(boolean root) {
            CommandContext c = context;
            return toList(kubectlCommand(root), c == null ? null : c.kubectlOptions, "get", "namespaces", "-o", "json"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }

        @Override
        protected List<String> encodeParams() {
            return List.of();
        }

        /**
         * Uses a local session when Platform.detect reports Linux, and the inherited session
         * otherwise.
         */
        @Override
        protected SessionHandle createSession() {
            return Platform.detect().isLinux() ? createLocalSession() : super.createSession();
        }
    }

    public static class KubectlPodsCommand extends CommandBuilder {
        private final boolean allNamespaces;
        private final String namespace;

        public KubectlPodsCommand(boolean allNamespaces, String namespace) {
            super();
            this.allNamespaces = allNamespaces;
            this.namespace = namespace;
        }

        private KubectlPodsCommand(List<String> earlyArgs) {
            super(earlyArgs);
            List<String> strings = decodeParams(earlyArgs);
            // Reads the fields back in the order encodeParams writes them: flag first, then
            // namespace.
            allNamespaces = Boolean.parseBoolean(strings.get(0));
            namespace = strings.get(1);
        }

        /**
         * allNamespaces takes precedence over namespace, and a blank namespace adds no scope flag.
         * For example, (false, shop) gives get pods --namespace=shop -o json after the command and
         * options.
         */
        @Override
        protected List<String> buildCommandLine(boolean root) {
            CommandContext c = context;
            List<String> specificArgs;
            if (allNamespaces) {
                specificArgs = List.of("--all-namespaces"); //$NON-NLS-1$
            } else if (!namespace.isBlank()) {
                specificArgs = List.of("--namespace=" + namespace); //$NON-NLS-1$
            } else {
                specificArgs = List.of();
            }
            return toList(kubectlCommand(root), c == null ? null : c.kubectlOptions, "get", "pods", specificArgs, "-o", "json"); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
        }

        @Override
        protected List<String> encodeParams() {
            return List.of(String.valueOf(allNamespaces), namespace);
        }

        @Override
        protected SessionHandle createSession() {
            return Platform.detect().isLinux() ? createLocalSession() : super.createSession();
        }
    }

    /**
     * Thrown when kubectl exits with 127; carries two localized messages looked up by key.
     */
    public static final class KubectlNotFoundException extends RemoteAttachException {
        public KubectlNotFoundException() {
            super(RemoteAttachMessages.getString("kubectl.not.found"), RemoteAttachMessages.getString("kubectl.executable.not.found")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
