/*
 * Writes and reads a snapshot in one fixed field order: the magic text, version, interval, stack
 * sample count, then each sample with its frames, then the allocation rate, allocation count and
 * allocation samples. Reading must follow that same order. Reading feeds each stack sample through
 * the backend's accept, so its thread list is rebuilt as well.
 */
package com.zendeno.core.session;

import com.zendeno.core.comm.AgentConnection;
import com.zendeno.core.comm.AllocationSample;
import com.zendeno.core.comm.StackSample;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A snapshot file: the sampling interval and the recorded stack samples, then the allocation
 * sampling rate and the allocation samples, gzip'd.
 */
class SnapshotFile {
    private static final String MAGIC = "zendeno-snapshot";
    private static final int VERSION = 2;

    static void write(Path file, long interval, List<StackSample> samples, AllocationData allocations) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new BufferedOutputStream(Files.newOutputStream(file))))) {
            // These two fields are checked first on read; any change to the layout below needs a
            // new VERSION.
            out.writeUTF(MAGIC);
            out.writeInt(VERSION);
            out.writeLong(interval);
            // The count comes first so that reading knows how many samples follow.
            out.writeInt(samples.size());
            for (StackSample sample : samples) {
                out.writeLong(sample.time());
                out.writeLong(sample.threadId());
                out.writeUTF(sample.threadName());
                out.writeUTF(sample.threadState());
                // Frames use the agent's format so that AgentConnection.readFrames can read them
                // back.
                writeFrames(out, sample.frames());
            }
            List<AllocationSample> allocationSamples = allocations.getSamples();
            // The rate comes before the samples, matching read, which sets the rate before reading
            // any sample.
            out.writeInt(allocations.getRate());
            out.writeInt(allocationSamples.size());
            for (AllocationSample sample : allocationSamples) {
                AllocationData.write(out, sample);
            }
        }
    }

    static SessionConnection read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new BufferedInputStream(Files.newInputStream(file))))) {
            // The version is read only when the magic text matches. A file that isn't gzip'd
            // already fails when the GZIPInputStream is created.
            if (!in.readUTF().equals(MAGIC) || in.readInt() != VERSION) {
                throw new IOException("not a snapshot file: " + file);
            }
            // The interval is in nanoseconds, as save writes it.
            SessionConnection connection = new SessionConnection(in.readLong());
            int sampleCount = in.readInt();
            for (int i = 0; i < sampleCount; i++) {
                long time = in.readLong();
                long threadId = in.readLong();
                String threadName = in.readUTF();
                String threadState = in.readUTF();
                // The thread descriptors keep the last name seen for each thread id.
                connection.accept(new StackSample(time, threadId, threadName, threadState, AgentConnection.readFrames(in)));
            }
            connection.getAllocations().setRate(in.readInt());
            int allocationCount = in.readInt();
            for (int i = 0; i < allocationCount; i++) {
                // Each call reads one allocation sample from the stream.
                connection.getAllocations().read(in);
            }
            return connection;
        }
    }

    /**
     * Writes stack frames the way the agent sends them, for {@link AgentConnection#readFrames}.
     */
    static void writeFrames(DataOutputStream out, List<StackSample.Frame> frames) throws IOException {
        out.writeInt(frames.size());
        for (StackSample.Frame frame : frames) {
            out.writeUTF(frame.className());
            out.writeUTF(frame.methodName());
            out.writeUTF(frame.descriptor());
            out.writeInt(frame.line());
        }
    }
}
