/*
 * Holds the process id and display name of a JVM on this machine and runs Flight Recorder commands
 * against it with jcmd. Both JFR methods go through the private jcmd helper, which starts the tool
 * for this id and checks the result with a message naming the arguments and the JVM. Every command
 * addresses the recording by JfrState.RECORDING_NAME, so start, check and stop refer to the same
 * recording.
 */
package com.zendeno.attach;

import com.welneria.core.remote.shell.command.CommandResult;
import com.welneria.framework.io.StreamCollector;
import com.zendeno.attach.jfr.JfrCallback;
import com.zendeno.attach.jfr.JfrState;
import com.zendeno.attach.remote.JcmdCommand;

import java.io.File;
import java.io.IOException;

/**
 * A JVM on this machine, named by its process id. The Flight Recorder operations run the jcmd tool
 * of the JDK the profiler runs on.
 */
public abstract class JvmDescriptor implements AttachableJvm {
    private final String id;
    private final String name;

    protected JvmDescriptor(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public JfrState getJfrState() throws IOException, InterruptedException {
        return JfrState.parse(jcmd("JFR.check").getStdout());
    }

    @Override
    public void runJfrOperation(boolean start, JfrCallback callback) throws IOException, InterruptedException {
        if (start) {
            jcmd("JFR.start", "name=" + JfrState.RECORDING_NAME);
            callback.onStarted();
        } else {
            // The stopped recording goes to a new temporary file named after the id, such as
            // zendeno_1234_ plus a random part and .jfr; the callback gets the file only after
            // jcmd has returned.
            File file = File.createTempFile("zendeno_" + id + "_", ".jfr");
            jcmd("JFR.stop", "name=" + JfrState.RECORDING_NAME, "filename=" + file.getAbsolutePath());
            callback.onSaved(file);
        }
    }

    private CommandResult jcmd(String... args) throws IOException, InterruptedException {
        Process process = new JcmdCommand(JcmdCommand.localExecutable(), id, args).start();
        StreamCollector.CollectedOutput output = StreamCollector.collect(process.getInputStream(), process.getErrorStream(), null, "");
        return new CommandResult(process.waitFor(), output.stdout, output.stderr).checkSuccess("jcmd " + String.join(" ", args) + " failed for JVM " + id);
    }

    @Override
    public String toString() {
        return name + " [" + id + "]";
    }
}
