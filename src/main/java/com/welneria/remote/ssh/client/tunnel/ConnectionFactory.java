package com.welneria.remote.ssh.client.tunnel;

/**
 * Opens a connection to a port on the far side of a tunnel; alternate selects the helper's
 * alternate connection mode.
 */
public interface ConnectionFactory {
    /**
     * TunnelPort always passes false for alternate. Any exception may be thrown.
     */
    DuplexConnection connect(int port, boolean alternate) throws Exception;
}
