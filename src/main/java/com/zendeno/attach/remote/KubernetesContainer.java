/*
 * Represents one running container in a pod and extracts such containers from kubectl get pods
 * JSON. parsePods streams the output through JsonStreamer. Its visitor keeps the current pod name,
 * namespace, container name and running flag, and emits a target when each container status object
 * closes. Equality, hashing and the key use namespace, pod and container; the context string is
 * carried for command building but left out of all three. The nested namespace class stands for a
 * whole namespace whose pods are listed later.
 */
package com.zendeno.attach.remote;

import com.zendeno.attach.remote.JsonStreamer.JsonPathNode;
import com.zendeno.attach.remote.JsonStreamer.JsonVisitor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

public class KubernetesContainer implements ContainerTarget {
    /**
     * Paths are innermost first, with null for an array element, as pathMatches expects. For
     * example, POD_NAME_PATH matches items[i].metadata.name and RUNNING_PATH matches the object at
     * items[i].status.containerStatuses[j].state.running.
     */
    private static final List<String> NAMESPACE_LIST_PATH =
            Arrays.asList(null, "items"); //$NON-NLS-1$
    private static final List<String> POD_NAME_PATH =
            Arrays.asList("name", "metadata", null, "items"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    private static final List<String> POD_NAMESPACE_PATH =
            Arrays.asList("namespace", "metadata", null, "items"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    private static final List<String> CONTAINER_STATUS_PATH =
            Arrays.asList(null, "containerStatuses", "status", null, "items"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    private static final List<String> CONTAINER_NAME_PATH =
            Arrays.asList("name", null, "containerStatuses", "status", null, "items"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    private static final List<String> RUNNING_PATH =
            Arrays.asList("running", "state", null, "containerStatuses", "status", null, "items"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

    /**
     * A container is emitted only when pod and namespace were streamed earlier in the same item,
     * because they are read from visitor state at the moment the status object closes.
     */
    static List<ContainerTarget> parsePods(InputStream stdout, String context) throws IOException {
        List<ContainerTarget> result = new ArrayList<>();
        JsonStreamer.parseJson(stdout, new JsonVisitor() {
            String namespace;
            String pod;
            String container;
            boolean running;

            @Override
            public void consumeString(Deque<JsonPathNode> path, String v) {
                if (JsonStreamer.pathMatches(path, POD_NAME_PATH)) {
                    pod = v;
                } else if (JsonStreamer.pathMatches(path, POD_NAMESPACE_PATH)) {
                    namespace = v;
                } else if (JsonStreamer.pathMatches(path, CONTAINER_NAME_PATH)) {
                    container = v;
                }
            }

            @Override
            public void endObject(Deque<JsonPathNode> path) {
                // Each item's end clears pod and namespace so their values never carry into the
                // next item.
                if (JsonStreamer.pathMatches(path, NAMESPACE_LIST_PATH)) {
                    namespace = null;
                    pod = null;
                } else if (JsonStreamer.pathMatches(path, RUNNING_PATH)) {
                    // The running object closing under state marks the current status as running;
                    // any other state key leaves the flag false.
                    running = true;
                } else if (JsonStreamer.pathMatches(path, CONTAINER_STATUS_PATH)) {
                    // Emits only when the status was running, all three names are known and the
                    // namespace is not kube-system. For example, running container app in pod
                    // web-1 of namespace shop gives key shop|web-1|app.
                    if (running && container != null && pod != null && namespace != null
                            && !Objects.equals(namespace, "kube-system") //$NON-NLS-1$
                    ) {
                        result.add(new KubernetesContainer(namespace, pod, container, context));
                    }
                    // The per-status fields are cleared after every status object, emitted or not.
                    container = null;
                    running = false;
                }
            }
        });
        return result;
    }

    private final String namespace;
    private final String pod;
    private final String container;
    private final String context;

    protected KubernetesContainer(String namespace, String pod, String container, String context) {
        super();
        this.namespace = namespace;
        this.pod = pod;
        this.container = container;
        this.context = context;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPod() {
        return pod;
    }

    public String getContainer() {
        return container;
    }

    /**
     * Compares namespace, pod and container but not context, in line with hashCode and getKey;
     * these fields must be non-null for equals to return normally.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        KubernetesContainer that = (KubernetesContainer) o;
        return namespace.equals(that.namespace) && pod.equals(that.pod) && container.equals(that.container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, pod, container);
    }

    @Override
    public String toString() {
        return "KubernetesContainer{" + //$NON-NLS-1$
                "namespace='" + namespace + '\'' + //$NON-NLS-1$
                ", pod='" + pod + '\'' + //$NON-NLS-1$
                ", container='" + container + '\'' + //$NON-NLS-1$
                '}';
    }

    @Override
    public String getName() {
        return container;
    }

    /**
     * For example, container app, namespace shop, pod web-1 and an identity escapeMacro give app
     * {[shop\: web-1]:f:(128,128,128)}.
     */
    @Override
    public String formatLabel(UnaryOperator<String> escapeMacro) {
        return container + " {[" + escapeMacro.apply(namespace) + "\\: " + escapeMacro.apply(pod) + "]:f:(128,128,128)}"; //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$
    }

    @Override
    public String getKey() {
        return namespace + '|' + pod + '|' + container;
    }

    public String getContext() {
        return context;
    }

    @Override
    public boolean isNamespaceOnly() {
        return false;
    }

    /**
     * Namespace placeholder with an empty pod, container and context. Its key is just the
     * namespace and isNamespaceOnly is true, which is what lets the provider's findContainersAfter
     * list its pods.
     */
    public static class KubernetesNamespaceContainer extends KubernetesContainer {
        public KubernetesNamespaceContainer(String namespace) {
            super(namespace, "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        @Override
        public String getKey() {
            return getNamespace();
        }

        @Override
        public boolean isNamespaceOnly() {
            return true;
        }
    }
}
