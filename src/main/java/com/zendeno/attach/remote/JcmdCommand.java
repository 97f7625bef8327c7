package com.zendeno.attach.remote;

import com.zendeno.attach.remote.command.CommandBuilder;

import java.io.File;
import java.util.List;

/**
 * A diagnostic command for a JVM, run with the JDK's jcmd tool.
 */
public class JcmdCommand extends CommandBuilder {
    private final String executable;
    private final String pid;
    private final List<String> args;

    /**
     * List.of copies the arguments and throws on a null argument.
     */
    public JcmdCommand(String executable, String pid, String... args) {
        this.executable = executable;
        this.pid = pid;
        this.args = List.of(args);
    }

    /**
     * The jcmd of the JDK this program runs on.
     */
    public static String localExecutable() {
        // Points into java.home, so this is the jcmd of the running JDK, not of the target JVM.
        return new File(System.getProperty("java.home"), "bin/jcmd").getAbsolutePath();
    }

    @Override
    protected List<String> buildCommandLine(boolean root) {
        // Only the command line gets the root prefix; encodeParams leaves it out.
        return toList(commandPrefix(root), executable, pid, args);
    }

    @Override
    protected List<String> encodeParams() {
        return toList(executable, pid, args);
    }
}
