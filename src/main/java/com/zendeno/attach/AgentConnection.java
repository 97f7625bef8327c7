package com.zendeno.attach;

import net.n3.nanoxml.IXMLElement;

import java.io.IOException;

/**
 * The attach tool's answer once the agent is loaded: {@code <connection pid="" name="" port=""/>},
 * the loopback port the agent in that JVM listens on.
 */
public class AgentConnection extends JvmDescriptor {
    private final int port;

    public AgentConnection(IXMLElement element) {
        super(element.getAttribute("pid", ""), element.getAttribute("name", ""));
        // A missing port attribute reads as 0, which sendIfNotInstalled rejects.
        port = element.getAttribute("port", 0);
    }

    public int getPort() {
        return port;
    }

    /**
     * Checks that the agent the command was to install listens; maxAgents is the number of agents
     * the JVM may hold, of which one must be the profiler's.
     */
    public void sendIfNotInstalled(int maxAgents, String command) throws AttachFailedException, IOException, AttachTimeoutException, AttachException {
        // A limit below one means the profiler's own agent cannot be counted among the agents, so
        // it fails outright.
        if (maxAgents < 1) {
            throw new AttachFailedException(command + ": no agent may be loaded into JVM " + getId());
        }
        // A port of 0 or less means the agent has no listener to connect to, and this is reported
        // as a timeout.
        if (port <= 0) {
            throw new AttachTimeoutException(command + ": the agent in JVM " + getId() + " did not open a port");
        }
    }
}
