package com.zendeno.core.session;

import com.zendeno.core.comm.AgentConnection;
import com.zendeno.core.comm.AllocationSample;
import com.zendeno.core.comm.request.allocation.AllocationTreeRequest;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.requests.TreeOptions;
import com.zendeno.core.graph.GraphNode;
import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.settings.SamplingConfig;
import com.zendeno.core.settings.types.ExceptionalTimeType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The allocation samples of a session. The agent takes them with the profiled JVM's Flight
 * Recorder, at most {@link #getRate()} samples a second, and sends each as a message of kind
 * {@link #KIND}: time (long), thread id (long), allocated class (UTF), weight (long), frame count
 * (int) and per frame, top first: class, method, descriptor (UTF) and line number (int).
 */
public class AllocationData implements AgentConnection.MessageReader {
    public static final String KIND = "allocation";
    /** The agent's command: the sampling rate per second, 0 stops the recording. */
    private static final String COMMAND = "allocations";
    /** The Flight Recorder's own default rate of allocation samples. */
    public static final int DEFAULT_RATE = 150;

    /**
     * Every access locks the list itself, so samples can be added while a copy is being taken.
     */
    private final List<AllocationSample> samples = new ArrayList<>();
    /**
     * One builder serves the whole session, which keeps method and node ids the same across its
     * trees.
     */
    private final CallTreeBuilder builder = new CallTreeBuilder();
    private int rate;

    /**
     * Starts allocation recording at the given rate in samples per second, or stops it with 0.
     */
    public void record(AgentConnection agent, int rate) throws IOException {
        // The command is sent before the rate is stored, so if sending throws, the old rate
        // remains.
        agent.send(COMMAND, String.valueOf(rate));
        // Stopping with 0 keeps the last rate, so the samples already taken still report the rate
        // they were taken at.
        if (rate > 0) {
            this.rate = rate;
        }
    }

    public int getRate() {
        return rate;
    }

    void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * How the samples were taken: rate based, the rate per second.
     */
    public SamplingConfig getSamplingConfig() {
        return SamplingConfig.ofRate(rate);
    }

    public boolean isEmpty() {
        return getSamples().isEmpty();
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        // Fields are read in the order of the message format. write must keep the same order.
        long time = in.readLong();
        long threadId = in.readLong();
        String className = in.readUTF();
        long weight = in.readLong();
        accept(new AllocationSample(time, threadId, className, weight, AgentConnection.readFrames(in)));
    }

    /**
     * This mirrors read field by field. SnapshotFile.writeFrames has to produce what
     * AgentConnection.readFrames reads.
     */
    static void write(DataOutputStream out, AllocationSample sample) throws IOException {
        out.writeLong(sample.time());
        out.writeLong(sample.threadId());
        out.writeUTF(sample.className());
        out.writeLong(sample.weight());
        SnapshotFile.writeFrames(out, sample.frames());
    }

    public void accept(AllocationSample sample) {
        synchronized (samples) {
            samples.add(sample);
        }
    }

    List<AllocationSample> getSamples() {
        synchronized (samples) {
            // An immutable copy lets callers iterate without holding the lock.
            return List.copyOf(samples);
        }
    }

    /**
     * The allocation call tree of the request's samples: per node the weight and number of the
     * samples through it. Stack frames are filtered and grouped as in the call tree; without stack
     * traces the root's children are the allocated classes.
     */
    GraphNode buildTree(AllocationTreeRequest request) {
        ThreadDescriptor thread = request.getThread();
        // A null grouping falls back to METHOD. ALL turns off the thread state filter of the call
        // tree.
        InvocationTreeRequest stackRequest = new InvocationTreeRequest(request.getGrouping() == null ? GroupingKind.METHOD : request.getGrouping(), new TreeOptions(ExceptionalTimeType.ALL), thread, null, null, request.getFilters(), request.isLineNumbers());
        GraphNode root = new GraphNode("");
        for (AllocationSample sample : getSamples()) {
            // A sample counts only if it is of the selected thread (when one is set), at or after
            // since, and of a requested class. An empty class set counts nothing.
            if ((thread == null || sample.threadId() == thread.getThreadId()) && (request.getSince() == null || sample.time() >= request.getSince()) && request.getClasses().contains(sample.className())) {
                // The root takes each counted sample's weight once, whatever its stack.
                root.add(sample.weight(), 1);
                if (request.isStackTraces()) {
                    GraphNode node = root;
                    for (CallTreeBuilder.Step step : builder.steps(sample.frames(), stackRequest)) {
                        // Each node on the path gets the full weight, so a node holds the weight
                        // of all samples through it. Labels follow CallNode, as in
                        // "a.B.run()V:12".
                        node = node.addChild(step.line() < 0 ? step.method().getName() : step.method().getName() + ":" + step.line(), sample.weight(), 1);
                    }
                } else {
                    root.addChild(sample.className(), sample.weight(), 1);
                }
            }
        }
        return root;
    }
}
