// Stand-in for jpnetcat, the relay the program runs in a container: it connects to the agent's
// port on the container's loopback and relays between that socket and its standard streams.
package com.zendeno.agent.standin;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * {@code jpnetcat PORT} prints {@code JPNETCAT_CONNECTING}, connects to the loopback port, prints
 * {@code JPNETCAT_READY} and, once the program has answered {@code JPNETCAT_READY}, relays bytes
 * both ways until either side closes. A negative port asks for the alternate mode, which is the
 * same connection here.
 */
public class JpNetcat {
    private static final String READY = "JPNETCAT_READY\n";

    public static void main(String[] args) throws IOException {
        InputStream in = new FileInputStream(FileDescriptor.in);
        OutputStream out = new FileOutputStream(FileDescriptor.out);
        out.write("JPNETCAT_CONNECTING\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), Math.abs(Integer.parseInt(args[0])));
        out.write(READY.getBytes(StandardCharsets.US_ASCII));
        out.flush();
        StringBuilder answer = new StringBuilder();
        for (int c; answer.indexOf("\n") < 0 && (c = in.read()) != -1; ) {
            answer.append((char)c);
        }
        if (!answer.toString().equals(READY)) {
            System.err.println("jpnetcat: the program did not answer " + READY.trim());
            System.exit(1);
        }
        InputStream fromAgent = socket.getInputStream();
        Thread toProgram = new Thread(() -> {
            relay(fromAgent, out);
            System.exit(0);
        }, "jpnetcat relay");
        toProgram.start();
        relay(in, socket.getOutputStream());
        socket.shutdownOutput();
    }

    private static void relay(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side has closed
        }
    }
}
