// Stand-in for the native agent's allocation recording: it samples the profiled JVM's
// allocations with the JDK's Flight Recorder and hands them on over the agent's connection.
package com.zendeno.agent.standin;

import jdk.jfr.consumer.RecordedEvent;
import jdk.jfr.consumer.RecordingStream;

import java.time.temporal.ChronoUnit;

/**
 * The command {@link #COMMAND} with a rate in samples per second starts the recording of
 * allocation samples, throttled to that rate, and 0 stops it. Each sample goes to the program as
 * kind {@link #KIND}: time in ns since the JVM started (long), thread id (long), allocated class
 * (UTF, as the JVM names it), weight in bytes (long), frame count (int) and per frame, top first:
 * class, method, descriptor (UTF) and line number (int). A recording stays on until the command
 * stops it or the program disconnects.
 */
class AllocationRecorder {
    static final String COMMAND = "allocations";
    private static final String KIND = "allocation";
    private static final String ALLOCATION_SAMPLE = "jdk.ObjectAllocationSample";
    private static RecordingStream recording;

    static synchronized void record(SamplingAgent agent, int rate) {
        if (recording != null) {
            // stop hands on the samples taken so far, close alone would drop them
            recording.stop();
            recording.close();
            recording = null;
        }
        if (rate > 0) {
            recording = new RecordingStream();
            recording.enable(ALLOCATION_SAMPLE).with("throttle", rate + "/s").withStackTrace();
            recording.onEvent(ALLOCATION_SAMPLE, event -> send(agent, event));
            recording.onFlush(agent::flush);
            recording.startAsync();
        }
    }

    /**
     * Runs on the recording's thread, whose own allocations are left out.
     */
    private static void send(SamplingAgent agent, RecordedEvent event) {
        if (event.getThread("eventThread").getJavaThreadId() == Thread.currentThread().threadId()) {
            return;
        }
        agent.send(KIND, out -> {
            out.writeLong(ChronoUnit.NANOS.between(SamplingAgent.jvmStart, event.getStartTime()));
            out.writeLong(event.getThread("eventThread").getJavaThreadId());
            out.writeUTF(event.getClass("objectClass").getName());
            out.writeLong(event.getLong("weight"));
            SamplingAgent.writeFrames(out, event.getStackTrace());
        });
    }
}
