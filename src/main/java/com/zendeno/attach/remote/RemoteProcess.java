/*
 * Abstracts a running remote command: its streams, exit status, termination and captured stderr.
 * It is AutoCloseable so callers can use try-with-resources. fromSshCommand adapts an SshCommand
 * by forwarding each call and takes stderr from an optional session context.
 */
package com.zendeno.attach.remote;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import com.welneria.util.remote.ssh.exec.SshCommand;
import com.welneria.framework.io.StreamCollector.SshSessionContext;

public interface RemoteProcess extends AutoCloseable {
	/**
	 * Five-second limit that callers in this package pass to readErrorOutput after a failure.
	 */
	static final Duration TIMEOUT = Duration.ofSeconds(5);

	InputStream getStdout();
	boolean isTerminated();
	@Override
	void close() throws IOException;
	Integer getExitCode();
	OutputStream getStdin();
	void kill() throws IOException;
    void terminate() throws IOException;
    void awaitExit() throws IOException, InterruptedException;
    void waitFor(long timeout, TimeUnit timeUnit) throws IOException, InterruptedException;
    String readErrorOutput(Duration timeout);

	/**
	 * Closes first and reads the exit code afterwards. A null or nonzero code becomes an
	 * IOException whose message ends with the code in parentheses, for example copy failed (2).
	 */
	default void closeAndCheckResult(String errorMessage) throws IOException {
		close();
		if (getExitCode() == null || getExitCode() != 0) {
			throw new IOException(errorMessage + " (" + getExitCode() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Delegates with a null session context.
	 */
	static RemoteProcess fromSshCommand(SshCommand cmd) {
		return fromSshCommand(cmd, null);
	}

	static RemoteProcess fromSshCommand(SshCommand cmd, SshSessionContext context) {
	    return new RemoteProcess() {
            @Override
            public InputStream getStdout() {
                return cmd.getStdout();
            }

            @Override
            public boolean isTerminated() {
                // Terminated means the command no longer reports itself as running.
                return !cmd.isRunning();
            }

            @Override
            public void close() throws IOException {
                cmd.close();
            }

            @Override
            public Integer getExitCode() {
                return cmd.getExitCode();
            }

            @Override
            public OutputStream getStdin() {
                return cmd.getStdin();
            }

            @Override
            public void kill() throws IOException {
                cmd.kill();
            }

            @Override
            public void terminate() throws IOException {
                cmd.terminate();
            }

            @Override
            public void awaitExit() throws IOException, InterruptedException {
                cmd.awaitExit();
            }

            @Override
            public void waitFor(long timeout, TimeUnit timeUnit) throws IOException, InterruptedException {
                cmd.waitFor(timeout, timeUnit);
            }

            @Override
            public String readErrorOutput(Duration timeout) {
                // Without a session context there is no captured stderr, so the empty string is
                // returned.
                return context == null ? "" : context.readOutput(timeout); //$NON-NLS-1$
            }
        };
	}
}
