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
import java.util.function.Consumer;

/**
 * The program's end of the loopback connection to the profiling agent in the profiled JVM: it
 * switches CPU recording on and off and hands each execution sample the agent sends to a consumer,
 * on the connection's own thread.
 */
public class AgentConnection implements Closeable {
    private static final String START_CPU = "startCpu";
    private static final String STOP_CPU = "stopCpu";

    private final Socket socket;
    private final DataOutputStream out;

    public AgentConnection(int port, Consumer<StackSample> consumer) throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        Thread thread = new Thread(() -> readSamples(in, consumer), "agent connection " + port);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void startCpuRecording(int intervalMillis) throws IOException {
        out.writeUTF(START_CPU);
        out.writeInt(intervalMillis);
        out.flush();
    }

    public synchronized void stopCpuRecording() throws IOException {
        out.writeUTF(STOP_CPU);
        out.flush();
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

    private void readSamples(DataInputStream in, Consumer<StackSample> consumer) {
        try (socket) {
            while (true) {
                consumer.accept(readSample(in));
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
        int count = in.readInt();
        List<StackSample.Frame> frames = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            frames.add(new StackSample.Frame(in.readUTF(), in.readUTF(), in.readUTF(), in.readInt()));
        }
        return new StackSample(time, threadId, threadName, threadState, frames);
    }
}
