/*
 * Opens byte-stream connections and downloads dumps through a helper process started over an SSH
 * session or through a container connection. Both factories build a NetcatCommand and start it.
 * openNetcatStream then waits for the connecting and ready tokens on the helper's stdout, echoes
 * the ready token on stdin, and exposes stdout and stdin as the connection. readUntilToken
 * consumes stdout one byte at a time up to a token, so whoever reads next starts right after it.
 * downloadDump uses this to skip to the dump start marker, then copies the rest into a file while
 * reporting progress.
 */
package com.zendeno.attach.remote;

import com.welneria.remote.ssh.client.SshSession;
import com.welneria.remote.ssh.client.tunnel.ConnectionFactory;
import com.welneria.remote.ssh.client.tunnel.DuplexConnection;
import com.welneria.framework.io.ResourceExtractor;
import com.welneria.framework.io.TransferSupport;
import com.welneria.framework.util.StreamWaiter;
import com.zendeno.agent.util.OutputStreamAdapter;
import com.zendeno.attach.remote.command.CommandBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jooq.lambda.fi.lang.CheckedRunnable;

// connections and dump downloads through the jpnetcat helper on the remote side
public class Netcat {
    public static final String NETCAT_BINARY = "jpnetcat";
    public static final String DUMP_START_TOKEN = "JPDUMPSTART";
    /**
     * The trailing newline is part of the match, and the same bytes are written back to the helper
     * as the acknowledgement.
     */
    private static final String READY_TOKEN = "JPNETCAT_READY\n";
    private static final String CONNECTING_TOKEN = "JPNETCAT_CONNECTING\n";

    /**
     * Encodes the token as ASCII and gives up early once the process reports that it has
     * terminated.
     */
    static void awaitToken(RemoteProcess process, String token) throws IOException {
        readUntilToken(process.getStdout(), token.getBytes(StandardCharsets.US_ASCII), "did not find netcat token " + token + " in ", process::isTerminated);
    }

    /**
     * Throws an IOException made of errorPrefix plus everything read so far, decoded as UTF-8,
     * when the stream ends or the wait fails before the token is seen. Bytes after the token stay
     * unread in the stream.
     */
    public static void readUntilToken(InputStream in, byte[] token, String errorPrefix, BooleanSupplier isTerminated) throws IOException {
        byte[] buf = new byte[16384];
        int offset = 0;
        int c;
        // The loop ends as soon as awaitReadable returns false or read reports end of stream.
        while (StreamWaiter.awaitReadable(in, ShellPaths.timeoutSeconds * 1000L, isTerminated) && (c = in.read()) != -1) {
            buf[offset++] = (byte) c;
            // Every start position is rescanned after each byte; with a 6-byte token and 10 bytes
            // read, positions 0 through 4 are checked.
            for (int i = 0; i <= offset - token.length; i++) {
                if (matchesAt(buf, i, token)) {
                    return;
                }
            }
        }
        // If decoding fails, the error is only printed, and the exception below still goes out
        // with an empty remainder.
        String remaining = "";
        try {
            remaining = new String(buf, 0, offset, StandardCharsets.UTF_8);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        throw new IOException(errorPrefix + remaining);
    }

    private static boolean matchesAt(byte[] buf, int i, byte[] bytes) {
        for (int j = 0; j < bytes.length; j++) {
            if (bytes[j] != buf[i + j]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each call of the returned factory starts a fresh helper on the SSH session, so every
     * connection owns its own process.
     */
    public static ConnectionFactory createSshNetcat(SshSession sshSession, String workDir, String agentDir) throws IOException {
        return (port, alt) -> {
            // The alt flag is carried by the sign of the port, so port 8849 with alt becomes the
            // helper argument -8849.
            port = alt ? -port : port;
            NetcatCommand command = new NetcatCommand(workDir, ShellPaths.AGENT_BIN_DIR, agentDir, port);
            RemoteProcess process = RemoteProcess.fromSshCommand(sshSession.runCommand(command.toSshCommand(), false));
            return openNetcatStream(process);
        };
    }

    /**
     * The agent path is read once, when the factory is created, while the work dir and command
     * context are taken at each connect; root selects the command context.
     */
    public static ConnectionFactory createNetcat(ContainerAttacher<?> attacher, ContainerConnection connection, boolean root) throws IOException {
        String agentPath = attacher.getAgentPath();
        return (port, alt) -> {
            port = alt ? -port : port;
            NetcatCommand command = new NetcatCommand(attacher.getWorkDir(), ShellPaths.AGENT_BIN_DIR, agentPath, port);
            CommandBuilder builder = command.build(attacher.commandContext(root));
            RemoteProcess process = connection.startProcess(builder, false);
            return openNetcatStream(process);
        };
    }

    private static DuplexConnection openNetcatStream(RemoteProcess process) throws IOException {
        OutputStream output = process.getStdin();
        try {
            // The connecting token must appear before the ready token, because the second wait
            // only scans the bytes that follow the first.
            awaitToken(process, CONNECTING_TOKEN);
            awaitToken(process, READY_TOKEN);
            // Echoing the ready token completes the handshake; flushing pushes it to the helper
            // before the caller starts writing.
            output.write(READY_TOKEN.getBytes(StandardCharsets.US_ASCII));
            output.flush();
        } catch (IOException e) {
            // A helper that fails or times out before the handshake is killed and closed here.
            killAndClose(process);
            throw e;
        }
        return new DuplexConnection() {
            @Override
            public InputStream getInputStream() {
                return process.getStdout();
            }

            @Override
            public OutputStream getOutputStream() {
                return output;
            }

            @Override
            public void close() throws IOException {
                // Closing the connection kills the helper process rather than only closing its
                // streams.
                killAndClose(process);
            }
        };
    }

    /**
     * Kill failures are swallowed so that close always gets its turn; only close can throw.
     */
    private static void killAndClose(RemoteProcess process) throws IOException {
        try {
            process.kill();
        } catch (Throwable ignored) {
        }
        process.close();
    }

    /**
     * Copies the helper's stdout after the start marker into the file and reports each chunk as
     * phase progress against size. onDone runs exactly once, on success or failure.
     */
    static void downloadDump(RemoteProcess process, File file, long size, AgentInstaller.Phase phase, AgentInstaller.AttachCallbacks callbacks, CheckedRunnable onDone) throws IOException, InterruptedException {
        try (OutputStream fileOutput = new OutputStreamAdapter(new FileOutputStream(file))) {
            awaitToken(process, DUMP_START_TOKEN + "\n");
            ResourceExtractor.copyWithProgress(process.getStdout(), fileOutput, new TransferSupport.ProgressListener() {
                long transferred;

                @Override
                public void onProgress(long value) throws InterruptedException {
                    transferred += value;
                    // Progress is clamped to the expected size, so chunks adding up to 1200
                    // against a size of 1000 report 1000.
                    if (transferred > size) {
                        transferred = size;
                    }
                    callbacks.onPhase(phase, transferred, size);
                }
            });
            // Waits at most 10 seconds for the helper to exit; closeAndCheckResult then turns a
            // bad result into an IOException, which reaches the cleanup below.
            process.waitFor(10, TimeUnit.SECONDS);
            process.closeAndCheckResult("error during file transfer");
        } catch (IOException | InterruptedException e) {
            // On failure the helper is killed and closed, the partial file is deleted and onDone
            // still runs, its own errors only printed, so the original exception wins.
            file.delete(); // delete broken file
            try {
                killAndClose(process);
            } catch (IOException ignored) {
            }
            try {
                onDone.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            throw e;
        }
        // Errors from onDone after a successful transfer propagate; checked throwables that are
        // not IOException are wrapped in one.
        try {
            onDone.run();
        } catch (IOException | RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }

    /**
     * Launches the helper binary with a port, and can be serialized to its four parameters and
     * rebuilt from them.
     */
    public static class NetcatCommand extends CommandBuilder {
        private final String workDir;
        private final String binDir;
        private final String directory;
        private final int port;

        public NetcatCommand(String workDir, String binDir, String directory, int port) {
            this.workDir = workDir;
            this.binDir = binDir;
            this.directory = directory;
            this.port = port;
        }

        /**
         * Rebuilds the command from serialized arguments in the order that encodeParams writes them.
         */
        private NetcatCommand(List<String> args) {
            super(args);
            List<String> list = decodeParams(args);
            workDir = unquote(list.get(0));
            binDir = unquote(list.get(1));
            directory = unquote(list.get(2));
            // The port is stored as decimal text by encodeParams, and a negative value marks the
            // alt case.
            port = Integer.parseInt(list.get(3));
        }

        @Override
        protected List<String> buildCommandLine(boolean root) {
            // The helper path is the bin directory resolved against the work directory, plus the
            // directory and the helper name; the port is passed as the only argument.
            return toList(commandPrefix(root), ShellPaths.resolvePath(workDir, binDir) + directory + "/" + NETCAT_BINARY, port);
        }

        @Override
        protected List<String> encodeParams() {
            // This order is the one the private list constructor reads back by index.
            return List.of(workDir, binDir, directory, String.valueOf(port));
        }
    }
}
