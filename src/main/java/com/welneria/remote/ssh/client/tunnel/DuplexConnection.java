package com.welneria.remote.ssh.client.tunnel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte stream in both directions to a port on the far side of a tunnel.
 */
public interface DuplexConnection {
    InputStream getInputStream();

    OutputStream getOutputStream();

    /**
     * TunnelPort calls this from both relay threads, so it may run twice.
     */
    void close() throws IOException;
}
