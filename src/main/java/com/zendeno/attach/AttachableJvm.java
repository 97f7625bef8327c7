package com.zendeno.attach;

import com.zendeno.attach.jfr.JfrCallback;
import com.zendeno.attach.jfr.JfrState;

import java.io.IOException;

/**
 * A JVM in the attach list, with the Flight Recorder operations that run on it directly.
 */
public interface AttachableJvm extends AttachTarget {
    String getName();

    /**
     * Runs a jcmd process and waits for it, hence InterruptedException.
     */
    JfrState getJfrState() throws IOException, InterruptedException;

    /**
     * Starts the profiler's recording, or stops it and saves it to a file.
     */
    void runJfrOperation(boolean start, JfrCallback callback) throws IOException, InterruptedException;

    /**
     * The result runs JFR commands with the local jcmd against the session JVM's id.
     */
    static JvmDescriptor fromSession(SessionJvm session) {
        return new LocalJvm(session.getId(), session.getName());
    }
}
