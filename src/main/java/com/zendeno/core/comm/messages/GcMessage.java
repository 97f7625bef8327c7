package com.zendeno.core.comm.messages;

import com.zendeno.agent.memory.usage.HeapUsage;
import com.zendeno.agent.memory.usage.MetaspaceUsage;
import com.zendeno.core.data.GcSample;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The garbage collections that the agent's GC probe recorded since its last message, and the time
 * of the message in nanoseconds since the GC probe first recorded in the profiled JVM.
 */
public class GcMessage implements Message {
    /**
     * The kind of the agent's GC messages.
     */
    public static final String KIND = "gc";

    private final long time;
    private final List<GcSample> samples;

    public GcMessage(long time, List<GcSample> samples) {
        this.time = time;
        this.samples = samples;
    }

    /**
     * Reads what follows the kind: the time (long), the sample count (int), then the samples.
     */
    public static GcMessage read(DataInputStream in) throws IOException {
        long time = in.readLong();
        int count = in.readInt();
        List<GcSample> samples = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Arguments are evaluated left to right, so each sample is 11 longs read in
            // constructor order. For example, 2 samples make 8 + 4 + 2 × 88 = 188 bytes.
            samples.add(new GcSample(in.readLong(), in.readLong(), in.readLong(), new HeapUsage(in.readLong(), in.readLong()), new HeapUsage(in.readLong(), in.readLong()),
                    new MetaspaceUsage(in.readLong(), in.readLong()), new MetaspaceUsage(in.readLong(), in.readLong())));
        }
        return new GcMessage(time, samples);
    }

    public long getTime() {
        return time;
    }

    public List<GcSample> getSamples() {
        return samples;
    }
}
