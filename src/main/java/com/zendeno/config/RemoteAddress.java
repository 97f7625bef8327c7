/*
 * Holds where to connect to a profiled JVM's agent: a host that starts as localhost and a port
 * that stays 0 until one is set. write and read pair each attribute with the same default,
 * localhost for the host and 0 for the port, the value getPort documents as meaning none entered.
 */
package com.zendeno.config;

import org.jdom2.Element;

/**
 * The host and port of a profiled JVM whose agent listens for the profiler.
 */
public class RemoteAddress extends ConfigNode {
    private static final String HOST = "host";
    private static final String PORT = "port";
    private static final String DEFAULT_HOST = "localhost";

    /**
     * Starts as localhost, so an address that was never set or read still names the local machine.
     */
    private String host = DEFAULT_HOST;
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * 0 while none was entered.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public void write(Element element) {
        writeAttribute(element, HOST, host, DEFAULT_HOST);
        writeAttribute(element, PORT, port, 0);
    }

    @Override
    public void read(Element element) {
        host = readString(element, HOST, DEFAULT_HOST);
        port = readInt(element, PORT, 0);
    }
}
