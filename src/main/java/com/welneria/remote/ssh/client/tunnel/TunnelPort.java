package com.welneria.remote.ssh.client.tunnel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A loopback port of this machine that leads through a tunnel: the first connection to it is
 * relayed to a port on the far side, through a connection the factory opens. The relay ends when
 * either side closes.
 */
public class TunnelPort {
    private final ServerSocket server;

    public TunnelPort(ConnectionFactory factory, int remotePort) throws IOException {
        // Port 0 takes any free port. The backlog is 1, as only the first connection is accepted.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> forward(factory, remotePort), "tunnel to port " + remotePort);
        // A daemon thread, so a port never connected to does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    public int getLocalPort() {
        return server.getLocalPort();
    }

    private void forward(ConnectionFactory factory, int remotePort) {
        // The server is closed when this direction's relay ends, so no later connection is
        // accepted.
        try (server) {
            Socket socket = server.accept();
            // The far side is connected only once a local client has connected.
            DuplexConnection connection = factory.connect(remotePort, false);
            InputStream fromTunnel = connection.getInputStream();
            OutputStream toSocket = socket.getOutputStream();
            Thread back = new Thread(() -> relay(fromTunnel, toSocket, socket, connection), "tunnel from port " + remotePort);
            back.setDaemon(true);
            back.start();
            relay(socket.getInputStream(), connection.getOutputStream(), socket, connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one direction; at its end both sides are closed.
     */
    private static void relay(InputStream in, OutputStream out, Socket socket, DuplexConnection connection) {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                // Flushed after each read so interactive data is not held back.
                out.flush();
            }
        } catch (IOException e) {
            // one side has closed
        } finally {
            try {
                // Closing both sides also ends the read of the other direction.
                socket.close();
                connection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
