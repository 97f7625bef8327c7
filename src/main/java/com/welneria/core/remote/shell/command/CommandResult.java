package com.welneria.core.remote.shell.command;

import java.io.IOException;

/**
 * Exit code and collected output of a finished shell command. A null exit code means the command
 * never reported one.
 */
public class CommandResult {
    private final Integer exitCode;
    private final String stdout;
    private final String stderr;

    public CommandResult(Integer exitCode, String stdout, String stderr) {
        this.exitCode = exitCode;
        this.stdout = stdout;
        this.stderr = stderr;
    }

    public Integer getExitCode() {
        return exitCode;
    }

    public String getStdout() {
        return stdout;
    }

    public String getStderr() {
        return stderr;
    }

    /**
     * The trimmed standard output.
     */
    public String getOutput() {
        // Null output gives an empty string.
        return stdout == null ? "" : stdout.trim();
    }

    public boolean isSuccess() {
        // A missing exit code counts as failure, just like a nonzero one.
        return exitCode != null && exitCode == 0;
    }

    /**
     * Throws with the message, the exit code and the error output when the command failed.
     */
    public CommandResult checkSuccess(String message) throws IOException {
        if (!isSuccess()) {
            // Example: "copy failed", code 2 and error output " no space\n" give "copy failed (2):
            // no space". Blank error output is left out, and a missing code shows as "(null)".
            throw new IOException(message + " (" + exitCode + ")" + (stderr == null || stderr.isBlank() ? "" : ": " + stderr.trim()));
        }
        return this;
    }
}
