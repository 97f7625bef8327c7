package com.zendeno.core.comm;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * The program's end of the loopback connection to the profiling agent in the profiled JVM: it
 * sends it commands and hands each message the agent sends to the reader for its kind, on the
 * connection's own thread. Execution samples go to a consumer.
 */
public class AgentConnection implements Closeable {
    private static final String START_CPU = "startCpu";
    private static final String STOP_CPU = "stopCpu";
    private static final String SAMPLE = "sample";

    private final Socket socket;
    private final DataOutputStream out;
    private final Map<String, MessageReader> readers = new ConcurrentHashMap<>();

    public interface MessageReader {
        void read(DataInputStream in) throws IOException;
    }

    /**
     * Connects to an agent on this host through the loopback interface.
     */
    public AgentConnection(int port, Consumer<StackSample> consumer) throws IOException {
        this(InetAddress.getLoopbackAddress(), port, consumer);
    }

    /**
     * Connects to the agent of a JVM on another host, or to a tunnel's end on this one.
     */
    public AgentConnection(InetAddress host, int port, Consumer<StackSample> consumer) throws IOException {
        socket = new Socket(host, port);
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        // Registered before the reader thread starts. Otherwise a first sample would count as an
        // unknown message and end the connection.
        addReader(SAMPLE, input -> consumer.accept(readSample(input)));
        Thread thread = new Thread(() -> readMessages(in), "agent connection " + port);
        // A daemon thread, so an open connection never keeps this JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Reads the agent's messages of the given kind from now on.
     */
    public void addReader(String kind, MessageReader reader) {
        readers.put(kind, reader);
    }

    /**
     * Synchronized so that a command and its argument sent from two threads never interleave on
     * the stream. writeUTF fails for an argument over 65535 encoded bytes.
     */
    public synchronized void send(String command, String argument) throws IOException {
        out.writeUTF(command);
        out.writeUTF(argument);
        out.flush();
    }

    public void startCpuRecording(int intervalMillis) throws IOException {
        send(START_CPU, String.valueOf(intervalMillis));
    }

    public void stopCpuRecording() throws IOException {
        // Every command carries an argument; this one has none, so it sends an empty string.
        send(STOP_CPU, "");
    }

    /**
     * False once the profiled JVM has gone or the connection was closed.
     */
    public boolean isConnected() {
        return !socket.isClosed();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void readMessages(DataInputStream in) {
        // The socket closes on every exit from the loop, and isConnected then turns false.
        try (socket) {
            while (true) {
                String kind = in.readUTF();
                MessageReader reader = readers.get(kind);
                if (reader == null) {
                    // A message has no length prefix, so an unknown payload cannot be skipped and
                    // the connection ends.
                    throw new IOException("unknown message " + kind);
                }
                reader.read(in);
            }
        } catch (IOException e) {
            // the profiled JVM has gone or the connection was closed
        }
    }

    private static StackSample readSample(DataInputStream in) throws IOException {
        long time = in.readLong();
        long threadId = in.readLong();
        String threadName = in.readUTF();
        String threadState = in.readUTF();
        return new StackSample(time, threadId, threadName, threadState, readFrames(in));
    }

    /**
     * Reads stack frames as the agent sends them: the frame count (int) and per frame, top first:
     * class, method, descriptor (UTF) and line number (int).
     */
    public static List<StackSample.Frame> readFrames(DataInputStream in) throws IOException {
        int count = in.readInt();
        List<StackSample.Frame> frames = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, so the reads follow the wire order: class,
            // method, descriptor, line.
            frames.add(new StackSample.Frame(in.readUTF(), in.readUTF(), in.readUTF(), in.readInt()));
        }
        return frames;
    }
}
