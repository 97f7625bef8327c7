package com.zendeno.frontend.session;

/**
 * How the session chosen in an attach card is started.
 */
public enum SessionStartType {
    /**
     * Nothing is started.
     */
    TYPE_NONE,
    /**
     * Loads the agent into a listed JVM.
     */
    TYPE_ATTACH,
    /**
     * Connects to the agent that listens on a port of a remote host.
     */
    TYPE_ATTACH_REMOTE
}
