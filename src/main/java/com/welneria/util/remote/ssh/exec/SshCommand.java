/*
 * Wraps the process of a local ssh client and exposes its streams, its exit state and ways to stop
 * it.
 */
package com.welneria.util.remote.ssh.exec;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * A command running on an SSH host, here a local ssh client process.
 */
public class SshCommand {
    private final Process process;

    public SshCommand(Process process) {
        this.process = process;
    }

    public InputStream getStdout() {
        // The process's input stream, seen from this side, is the command's stdout; the reverse
        // holds for getStdin.
        return process.getInputStream();
    }

    public OutputStream getStdin() {
        return process.getOutputStream();
    }

    public boolean isRunning() {
        return process.isAlive();
    }

    public void close() {
        process.destroy();
    }

    /**
     * Null while the command runs.
     */
    public Integer getExitCode() {
        // A finished command gives its exit code, such as 0, and a running one gives null instead
        // of letting exitValue throw.
        return process.isAlive() ? null : process.exitValue();
    }

    public void kill() {
        process.destroyForcibly();
    }

    public void terminate() {
        process.destroy();
    }

    public void awaitExit() throws InterruptedException {
        process.waitFor();
    }

    public void waitFor(long timeout, TimeUnit unit) throws InterruptedException {
        process.waitFor(timeout, unit);
    }
}
