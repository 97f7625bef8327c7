// Stand-in for the native profiling agent's monitor support: the current monitors come from the
// JVM's thread dump (ThreadMXBean), the monitor history from the Flight Recorder's monitor enter,
// monitor wait and thread park events, streamed while monitor recording is on.
package com.zendeno.agent.standin;

import jdk.jfr.consumer.RecordedClass;
import jdk.jfr.consumer.RecordedEvent;
import jdk.jfr.consumer.RecordedThread;
import jdk.jfr.consumer.RecordingStream;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

/**
 * The command {@code monitors} with the argument {@code dump}, {@code start BLOCK WAIT} (the
 * thresholds in microseconds for blocking and for waiting or parking) or {@code stop}.
 * <p>A dump goes to the program as kind {@code monitorDump}: its time in ns since the JVM started
 * (long), the thread count (int) and per thread its id (long), name, state (UTF), the class of the
 * lock it waits for or is blocked on ("" for none, UTF), the lock's identity hash (int), the lock
 * owner's id (long, -1 for none), the frame count (int) and per frame, top first: class, method
 * (UTF) and line number (int).
 * <p>Each recorded event goes as kind {@code monitorEvent}: state ({@code BLOCKED}, {@code WAITING}
 * or {@code PARKED}), time in ns since the JVM started (long), duration in ns (long), thread id
 * (long) and name (UTF), monitor class (UTF), monitor address (long), the id of the previous owner
 * of an entered monitor (-1 for none, long) and its name (UTF), and the frames like a sample: count
 * (int) and per frame class, method, descriptor (UTF) and line number (int).
 */
class MonitorAgent {
    static final String COMMAND = "monitors";
    private static final String DUMP = "dump";
    private static final String START = "start";
    private static final String MONITOR_DUMP = "monitorDump";
    private static final String MONITOR_EVENT = "monitorEvent";
    private static final String MONITOR_ENTER = "jdk.JavaMonitorEnter";
    private static final String MONITOR_WAIT = "jdk.JavaMonitorWait";
    private static final String THREAD_PARK = "jdk.ThreadPark";
    private static RecordingStream recording;

    static synchronized void handle(SamplingAgent agent, String argument) {
        String[] words = argument.split(" ");
        if (words[0].equals(DUMP)) {
            dump(agent);
            return;
        }
        if (recording != null) {
            // stop hands on the events recorded so far, close alone would drop them
            recording.stop();
            recording.close();
            recording = null;
        }
        if (words[0].equals(START)) {
            Duration block = Duration.of(Long.parseLong(words[1]), ChronoUnit.MICROS);
            Duration wait = Duration.of(Long.parseLong(words[2]), ChronoUnit.MICROS);
            recording = new RecordingStream();
            recording.enable(MONITOR_ENTER).withThreshold(block).withStackTrace();
            recording.enable(MONITOR_WAIT).withThreshold(wait).withStackTrace();
            recording.enable(THREAD_PARK).withThreshold(wait).withStackTrace();
            recording.onEvent(MONITOR_ENTER, event -> writeEvent(agent, "BLOCKED", event, event.getThread("previousOwner")));
            recording.onEvent(MONITOR_WAIT, event -> writeEvent(agent, "WAITING", event, null));
            recording.onEvent(THREAD_PARK, event -> writeEvent(agent, "PARKED", event, null));
            recording.onFlush(agent::flush);
            recording.startAsync();
        }
    }

    private static void dump(SamplingAgent agent) {
        ThreadInfo[] threads = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);
        agent.send(MONITOR_DUMP, out -> {
            out.writeLong(ChronoUnit.NANOS.between(SamplingAgent.jvmStart, Instant.now()));
            out.writeInt(threads.length);
            for (ThreadInfo thread : threads) {
                LockInfo lock = thread.getLockInfo();
                out.writeLong(thread.getThreadId());
                out.writeUTF(thread.getThreadName());
                out.writeUTF(thread.getThreadState().name());
                out.writeUTF(lock == null ? "" : lock.getClassName());
                out.writeInt(lock == null ? 0 : lock.getIdentityHashCode());
                out.writeLong(thread.getLockOwnerId());
                out.writeInt(thread.getStackTrace().length);
                for (StackTraceElement frame : thread.getStackTrace()) {
                    out.writeUTF(frame.getClassName());
                    out.writeUTF(frame.getMethodName());
                    out.writeInt(frame.getLineNumber());
                }
            }
        });
        agent.flush();
    }

    /**
     * Runs on the recording's thread, whose own parking is left out.
     */
    private static void writeEvent(SamplingAgent agent, String state, RecordedEvent event, RecordedThread owner) {
        if (event.getThread().getJavaThreadId() == Thread.currentThread().threadId()) {
            return;
        }
        RecordedClass monitorClass = event.getClass(state.equals("PARKED") ? "parkedClass" : "monitorClass");
        agent.send(MONITOR_EVENT, out -> {
            out.writeUTF(state);
            out.writeLong(ChronoUnit.NANOS.between(SamplingAgent.jvmStart, event.getStartTime()));
            out.writeLong(event.getDuration().toNanos());
            out.writeLong(event.getThread().getJavaThreadId());
            out.writeUTF(Objects.toString(event.getThread().getJavaName(), ""));
            out.writeUTF(monitorClass == null ? "" : monitorClass.getName());
            out.writeLong(event.getLong("address"));
            out.writeLong(owner == null ? -1 : owner.getJavaThreadId());
            out.writeUTF(owner == null ? "" : Objects.toString(owner.getJavaName(), ""));
            SamplingAgent.writeFrames(out, event.getStackTrace());
        });
    }
}
