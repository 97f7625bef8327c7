/*
 * Maps each supported container technology to a provider factory, a local-or-remote flag and the
 * command-line tool it invokes. Callers pick a constant and pass a connection to createProvider.
 */
package com.zendeno.attach.remote;

public enum ContainerType {
    DOCKER {
        @Override
        public ContainerAttacher<?> createProvider(ContainerConnection connection) {
            return new DockerContainerProvider(connection);
        }

        @Override
        public boolean isLocal() {
            return true;
        }

        @Override
        public String getCommandName() {
            return "docker"; //$NON-NLS-1$
        }
    },
    KUBERNETES {
        @Override
        public ContainerAttacher<?> createProvider(ContainerConnection connection) {
            return new KubernetesContainerProvider(connection);
        }

        @Override
        public boolean isLocal() {
            return false;
        }

        @Override
        public String getCommandName() {
            return "kubectl"; //$NON-NLS-1$
        }
    },
    ;

    /**
     * Each constant builds a new provider bound to the given connection on every call; no instance
     * is cached.
     */
    public abstract ContainerAttacher<?> createProvider(ContainerConnection connection);

    public abstract boolean isLocal();

    /**
     * Names the executable for the constant, such as docker for DOCKER and kubectl for KUBERNETES.
     */
    public abstract String getCommandName();
}
