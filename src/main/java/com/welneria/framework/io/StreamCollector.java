package com.welneria.framework.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Drains a process stream on its own thread, line by line, to a consumer and a print stream, so
 * the process never blocks on a full pipe.
 */
public class StreamCollector extends Thread {
    private final InputStream in;
    private final Consumer<String> lineConsumer;
    private final PrintStream out;

    public StreamCollector(InputStream in, Consumer<String> lineConsumer, PrintStream out) {
        this.in = in;
        this.lineConsumer = lineConsumer;
        this.out = out;
        setDaemon(true);
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (lineConsumer != null) {
                    lineConsumer.accept(line);
                }
                if (out != null) {
                    out.println(line);
                }
            }
        } catch (IOException ignored) {
            // the stream was closed with its process
        }
    }

    /**
     * Passes every line of the context's stream to the logger, prefixed with the label; lines read
     * before the call are passed first. A null logger does nothing.
     */
    public static void attach(SshSessionContext context, Consumer<String> logger, String label) {
        if (logger != null) {
            context.addLineListener(line -> logger.accept(label + line));
        }
    }

    /**
     * Reads both streams to their end at the same time.
     */
    public static CollectedOutput collect(InputStream stdout, InputStream stderr, Consumer<String> logger, String label) {
        SshSessionContext out = new SshSessionContext(stdout, false, true);
        SshSessionContext err = new SshSessionContext(stderr, false, true);
        attach(out, logger, label);
        attach(err, logger, label);
        return new CollectedOutput(out.readFully(), err.readFully());
    }

    public static class CollectedOutput {
        public final String stdout;
        public final String stderr;

        CollectedOutput(String stdout, String stderr) {
            this.stdout = stdout;
            this.stderr = stderr;
        }
    }

    /**
     * Collects a stream from now on in the background. With echo the bytes also go to System.err;
     * without keep they are not stored.
     */
    public static class SshSessionContext {
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private final List<Consumer<String>> lineListeners = new ArrayList<>();
        private final StringBuilder pendingLine = new StringBuilder();
        private final List<String> lines = new ArrayList<>();
        private boolean finished;

        public SshSessionContext(InputStream in, boolean echo, boolean keep) {
            Thread thread = new Thread(() -> {
                byte[] bytes = new byte[8192];
                try {
                    int count;
                    while ((count = in.read(bytes)) != -1) {
                        if (echo) {
                            System.err.write(bytes, 0, count);
                        }
                        received(bytes, count, keep);
                    }
                } catch (IOException ignored) {
                    // the stream was closed with its process
                }
                synchronized (this) {
                    if (!pendingLine.isEmpty()) {
                        line(pendingLine.toString());
                    }
                    finished = true;
                    notifyAll();
                }
            }, "stream collector");
            thread.setDaemon(true);
            thread.start();
        }

        private synchronized void received(byte[] bytes, int count, boolean keep) {
            if (keep) {
                buffer.write(bytes, 0, count);
            }
            for (char c : new String(bytes, 0, count, StandardCharsets.UTF_8).toCharArray()) {
                if (c == '\n') {
                    line(pendingLine.toString());
                    pendingLine.setLength(0);
                } else if (c != '\r') {
                    pendingLine.append(c);
                }
            }
        }

        private void line(String line) {
            lines.add(line);
            for (Consumer<String> listener : lineListeners) {
                listener.accept(line);
            }
        }

        synchronized void addLineListener(Consumer<String> listener) {
            lines.forEach(listener);
            lineListeners.add(listener);
        }

        /**
         * What was collected once the stream ended or the timeout passed.
         */
        public synchronized String readOutput(Duration timeout) {
            long end = System.nanoTime() + timeout.toNanos();
            try {
                while (!finished && System.nanoTime() < end) {
                    wait(Math.max(1, (end - System.nanoTime()) / 1_000_000));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return getOutput();
        }

        /**
         * What was collected so far.
         */
        public synchronized String getOutput() {
            return buffer.toString(StandardCharsets.UTF_8);
        }

        /**
         * Waits for the end of the stream.
         */
        public synchronized String readFully() {
            try {
                while (!finished) {
                    wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return getOutput();
        }
    }
}
