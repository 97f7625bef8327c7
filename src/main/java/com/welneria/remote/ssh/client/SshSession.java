package com.welneria.remote.ssh.client;

import com.welneria.util.remote.ssh.exec.SshCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A login on an SSH host; commands run through the system's ssh client, as the switch user with
 * sudo when there is one.
 */
public class SshSession {
    private final String destination;
    private final String switchUser;

    /**
     * @param destination user@host or host, as the ssh client takes it
     * @param switchUser the user to run commands as, null for the login user
     */
    public SshSession(String destination, String switchUser) {
        this.destination = destination;
        this.switchUser = switchUser;
    }

    public String getSwitchUser() {
        return switchUser;
    }

    /**
     * Starts the shell command line on the host, with a terminal when pty is set.
     */
    public SshCommand runCommand(String command, boolean pty) throws IOException {
        // BatchMode makes ssh fail instead of prompting for a password.
        List<String> args = new ArrayList<>(List.of("ssh", "-o", "BatchMode=yes"));
        if (pty) {
            // -tt forces a terminal even when this process has none.
            args.add("-tt");
        }
        args.add(destination);
        // sudo -n fails instead of prompting. Each ' becomes '\'' to survive the single quotes:
        // it's gives 'it'\''s'.
        args.add(switchUser == null ? command : "sudo -n -u " + switchUser + " sh -c '" + command.replace("'", "'\\''") + "'");
        return new SshCommand(new ProcessBuilder(args).start());
    }
}
