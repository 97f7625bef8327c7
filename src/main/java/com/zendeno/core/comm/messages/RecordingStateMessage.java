package com.zendeno.core.comm.messages;

import com.zendeno.agent.complexity.MethodRecord;
import com.zendeno.agent.complexity.PointSample;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The agent's answer to starting or stopping complexity recording: the profiled JVM's process id,
 * the new state, its time in ms and the recorded method with the points recorded, none at a start.
 */
public class RecordingStateMessage implements Message {
    /**
     * The kind of the agent's complexity messages, also the command that starts and stops the
     * recording.
     */
    public static final String KIND = "complexity";

    private final long pid;
    private final boolean recording;
    private final long timestamp;
    private final MethodRecord record;

    public RecordingStateMessage(long pid, boolean recording, long timestamp, MethodRecord record) {
        this.pid = pid;
        this.recording = recording;
        this.timestamp = timestamp;
        this.record = record;
    }

    /**
     * Reads a message; the agent gives the total times in ns, the points hold them in µs.
     */
    public static RecordingStateMessage read(DataInputStream in) throws IOException {
        // The fields are read in the order the agent writes them: pid, state, time, the three
        // method names, then a count and that many points. Reordering any read shifts every later
        // field.
        long pid = in.readLong();
        boolean recording = in.readBoolean();
        long timestamp = in.readLong();
        String className = in.readUTF();
        String methodName = in.readUTF();
        String signature = in.readUTF();
        int count = in.readInt();
        // The agent sends a count of 0 at a start, which gives an empty list.
        List<PointSample> samples = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Each point is read as a long, an int, then the total time in ns. Integer division
            // truncates to µs, so 1,999 ns becomes 1 µs.
            samples.add(new PointSample(in.readLong(), in.readInt(), in.readLong() / 1000));
        }
        return new RecordingStateMessage(pid, recording, timestamp, new MethodRecord(className, methodName, signature, samples));
    }

    /**
     * Whether the message comes from the JVM of the session with this key, its process id.
     */
    public boolean isFor(long sessionKey) {
        // The session key is the profiled JVM's process id, so this is a plain equality test.
        return pid == sessionKey;
    }

    public boolean isRecording() {
        return recording;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public MethodRecord getRecord() {
        return record;
    }
}
