// Stand-in for the native agent's built-in GC probe: it records the profiled JVM's garbage
// collections with the JDK's Flight Recorder and hands them on over the agent's connection.
package com.zendeno.agent.standin;

import jdk.jfr.consumer.RecordedEvent;
import jdk.jfr.consumer.RecordingStream;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The command {@link #PROBE_ID} with the argument "true" or "false" switches the recording. Times
 * count from the first start of the recording in this JVM, so that they fit the program's int
 * milliseconds for long. On each Flight Recorder flush it sends the collections completed since
 * the last one as kind {@link #KIND}: the time of the flush in ns (long), the count (int) and per
 * collection its start in ns, the longest pause and the sum of pauses in ns,
 * then used and committed bytes of the heap before and after and of the metaspace before and after
 * (longs). A recording stays on until the command switches it off or the program disconnects.
 */
class GcRecorder {
    static final String PROBE_ID = "builtin.GCProbe";
    private static final String KIND = "gc";
    private static final String GARBAGE_COLLECTION = "jdk.GarbageCollection";
    private static final String HEAP_SUMMARY = "jdk.GCHeapSummary";
    private static final String METASPACE_SUMMARY = "jdk.MetaspaceSummary";
    private static final String BEFORE_GC = "Before GC";
    private static final Instant START = Instant.now();
    private static RecordingStream recording;

    private final SamplingAgent agent;
    /**
     * The parts of the collections seen so far by GC id, until a collection's event and its four
     * summaries have come.
     */
    private final Map<Integer, Parts> collections = new LinkedHashMap<>();

    private GcRecorder(SamplingAgent agent) {
        this.agent = agent;
    }

    static synchronized void record(SamplingAgent agent, boolean on) {
        if (recording != null) {
            // stop hands on the collections recorded so far, close alone would drop them
            recording.stop();
            recording.close();
            recording = null;
        }
        if (on) {
            GcRecorder recorder = new GcRecorder(agent);
            recording = new RecordingStream();
            recording.enable(GARBAGE_COLLECTION);
            recording.enable(HEAP_SUMMARY);
            recording.enable(METASPACE_SUMMARY);
            recording.onEvent(GARBAGE_COLLECTION, event -> recorder.collection(event).event = event);
            recording.onEvent(HEAP_SUMMARY, event -> recorder.summary(event, 0, "heapUsed", "heapSpace.committedSize"));
            recording.onEvent(METASPACE_SUMMARY, event -> recorder.summary(event, 4, "metaspace.used", "metaspace.committed"));
            recording.onFlush(recorder::sendCollections);
            recording.startAsync();
        }
    }

    /**
     * A collection's event and the used and committed bytes of its four summaries: heap before and
     * after, metaspace before and after.
     */
    private static class Parts {
        RecordedEvent event;
        final long[] usages = new long[8];
        int summaries;
    }

    private Parts collection(RecordedEvent event) {
        return collections.computeIfAbsent(event.getInt("gcId"), id -> new Parts());
    }

    /**
     * @param offset 0 for the heap, 4 for the metaspace
     */
    private void summary(RecordedEvent event, int offset, String used, String committed) {
        Parts parts = collection(event);
        int index = offset + (BEFORE_GC.equals(event.getString("when")) ? 0 : 2);
        parts.usages[index] = event.getLong(used);
        parts.usages[index + 1] = event.getLong(committed);
        parts.summaries++;
    }

    private void sendCollections() {
        List<Parts> complete = new ArrayList<>();
        for (Iterator<Parts> i = collections.values().iterator(); i.hasNext(); ) {
            Parts parts = i.next();
            if (parts.event != null && parts.summaries == 4) {
                complete.add(parts);
                i.remove();
            }
        }
        agent.send(KIND, out -> {
            out.writeLong(ChronoUnit.NANOS.between(START, Instant.now()));
            out.writeInt(complete.size());
            for (Parts parts : complete) {
                out.writeLong(ChronoUnit.NANOS.between(START, parts.event.getStartTime()));
                out.writeLong(parts.event.getDuration("longestPause").toNanos());
                out.writeLong(parts.event.getDuration("sumOfPauses").toNanos());
                for (long usage : parts.usages) {
                    out.writeLong(usage);
                }
            }
        });
        agent.flush();
    }
}
