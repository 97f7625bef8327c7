// Stand-in for the native profiling agent: a Java agent that jpenable loads into the profiled JVM.
// It takes execution samples of threads in Java and in native code with the JDK's Flight Recorder
// and hands them on raw over loopback.
package com.zendeno.agent.standin;

import jdk.jfr.consumer.RecordedEvent;
import jdk.jfr.consumer.RecordedFrame;
import jdk.jfr.consumer.RecordedStackTrace;
import jdk.jfr.consumer.RecordedThread;
import jdk.jfr.consumer.RecordingStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Objects;

/**
 * Listens on a loopback port, given as the agent argument (0 or none for a free one), and keeps
 * the port in the system property {@link #PORT_PROPERTY}. One program at a time connects and
 * sends commands, each a name and an argument ({@code writeUTF}): {@code startCpu} with the
 * sampling interval in milliseconds, {@code stopCpu}. Each message to the program starts with its
 * kind ({@code writeUTF}). While CPU recording is on, each execution sample goes to the program as
 * kind {@code sample}: time in ns since the JVM started (long), thread id (long), thread name (UTF),
 * thread state (UTF), frame count (int) and per frame, top first: class, method, descriptor (UTF)
 * and line number (int). All recording stops when the program disconnects.
 */
public class SamplingAgent {
    public static final String PORT_PROPERTY = "zendeno.agent.port";
    private static final String START_CPU = "startCpu";
    private static final String STOP_CPU = "stopCpu";
    private static final String EXECUTION_SAMPLE = "jdk.ExecutionSample";
    private static final String NATIVE_METHOD_SAMPLE = "jdk.NativeMethodSample";
    private static final String SAMPLE = "sample";
    static Instrumentation instrumentation;

    static final Instant jvmStart = Instant.ofEpochMilli(ManagementFactory.getRuntimeMXBean().getStartTime());
    private final long agentThreadId = Thread.currentThread().threadId();
    private final DataOutputStream out;
    private RecordingStream recording;

    private SamplingAgent(Socket socket) throws IOException {
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public static synchronized void agentmain(String args, Instrumentation instrumentation) throws IOException {
        if (System.getProperty(PORT_PROPERTY) != null) {
            return;
        }
        SamplingAgent.instrumentation = instrumentation;
        int port = args == null || args.isEmpty() ? 0 : Integer.parseInt(args);
        ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getLocalPort()));
        Thread thread = new Thread(() -> serve(server), "zendeno agent");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(ServerSocket server) {
        while (true) {
            try (Socket socket = server.accept()) {
                new SamplingAgent(socket).readCommands(new DataInputStream(new BufferedInputStream(socket.getInputStream())));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void readCommands(DataInputStream in) {
        try {
            while (true) {
                String command = in.readUTF();
                String argument = in.readUTF();
                switch (command) {
                    case START_CPU -> startCpu(Integer.parseInt(argument));
                    case STOP_CPU -> stopCpu();
                    case ComplexityProbe.COMPLEXITY -> ComplexityProbe.handle(this, argument);
                    case GcRecorder.PROBE_ID -> GcRecorder.record(this, Boolean.parseBoolean(argument));
                    case HeapDumper.HEAP_DUMP -> HeapDumper.dump(this, argument);
                    case MonitorAgent.COMMAND -> MonitorAgent.handle(this, argument);
                    case AllocationRecorder.COMMAND -> AllocationRecorder.record(this, Integer.parseInt(argument));
                    case LoadedClassLister.LOADED_CLASSES -> LoadedClassLister.list(this);
                    default -> throw new IOException("unknown command " + command);
                }
            }
        } catch (IOException e) {
            // the program has disconnected
        } finally {
            stopCpu();
            ComplexityProbe.handle(this, "");
            GcRecorder.record(this, false);
            MonitorAgent.handle(this, "");
            AllocationRecorder.record(this, 0);
        }
    }

    private synchronized void startCpu(int intervalMillis) {
        stopCpu();
        recording = new RecordingStream();
        recording.enable(EXECUTION_SAMPLE).withPeriod(Duration.ofMillis(intervalMillis)).withStackTrace();
        recording.enable(NATIVE_METHOD_SAMPLE).withPeriod(Duration.ofMillis(intervalMillis)).withStackTrace();
        recording.onEvent(EXECUTION_SAMPLE, this::writeSample);
        recording.onEvent(NATIVE_METHOD_SAMPLE, this::writeSample);
        recording.onFlush(this::flush);
        recording.startAsync();
    }

    private synchronized void stopCpu() {
        if (recording != null) {
            // stop hands on the samples taken so far, close alone would drop them
            recording.stop();
            recording.close();
            recording = null;
        }
    }

    /**
     * Runs on the recording's thread. Samples of that thread and of the agent's own are left out.
     */
    private void writeSample(RecordedEvent event) {
        RecordedThread thread = event.getThread("sampledThread");
        if (thread.getJavaThreadId() == agentThreadId || thread.getJavaThreadId() == Thread.currentThread().threadId()) {
            return;
        }
        send(SAMPLE, out -> {
            out.writeLong(ChronoUnit.NANOS.between(jvmStart, event.getStartTime()));
            out.writeLong(thread.getJavaThreadId());
            out.writeUTF(Objects.toString(thread.getJavaName(), ""));
            out.writeUTF(event.getString("state").replace("STATE_", ""));
            writeFrames(out, event.getStackTrace());
        });
    }

    /**
     * Writes recorded frames as the program reads them: the count (int) and per frame, top first:
     * class, method, descriptor (UTF) and line number (int). An event without a stack trace has no frames.
     */
    static void writeFrames(DataOutputStream out, RecordedStackTrace stackTrace) throws IOException {
        List<RecordedFrame> frames = stackTrace == null ? List.of() : stackTrace.getFrames();
        out.writeInt(frames.size());
        for (RecordedFrame frame : frames) {
            out.writeUTF(frame.getMethod().getType().getName());
            out.writeUTF(frame.getMethod().getName());
            out.writeUTF(frame.getMethod().getDescriptor());
            out.writeInt(frame.getLineNumber());
        }
    }

    interface Message {
        void write(DataOutputStream out) throws IOException;
    }

    /**
     * Sends a message of the given kind; the program reads it with the reader it has for that kind.
     * The message goes on the wire whole, or not at all when its writer throws.
     */
    void send(String kind, Message message) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream buffer = new DataOutputStream(bytes);
            buffer.writeUTF(kind);
            message.write(buffer);
            synchronized (out) {
                bytes.writeTo(out);
            }
        } catch (IOException e) {
            // the program has disconnected; readCommands stops the recording
        }
    }

    void flush() {
        try {
            synchronized (out) {
                out.flush();
            }
        } catch (IOException e) {
            // the program has disconnected; readCommands stops the recording
        }
    }
}
