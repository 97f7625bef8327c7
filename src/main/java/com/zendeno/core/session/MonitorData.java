package com.zendeno.core.session;

import com.zendeno.core.comm.AgentConnection;
import com.zendeno.core.comm.StackSample;
import com.zendeno.core.comm.notifications.CurrentMonitorsNotification;
import com.zendeno.core.comm.notifications.MonitorHistoryNotification;
import com.zendeno.core.comm.notifications.Notifications;
import com.zendeno.core.monitors.MonitorDump;
import com.zendeno.core.monitors.MonitorRecord;
import com.zendeno.core.monitors.ThreadState;
import com.zendeno.core.monitors.ThreadStats;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The monitor data of a session, built from the agent's thread dumps and monitor events: a dump
 * becomes the records of the threads that wait on, are blocked on or are parked on a lock at that
 * moment; the events recorded while monitor recording is on make the monitor history and the
 * thread statistics. Both are passed on as notifications.
 */
public class MonitorData {
    private static final String COMMAND = "monitors";
    private static final String MONITOR_DUMP = "monitorDump";
    private static final String MONITOR_EVENT = "monitorEvent";

    private final AgentConnection agent;
    private final Notifications notifications;
    private final List<MonitorRecord> history = new ArrayList<>();
    /**
     * historyDump wraps this very list, so each notification's dump also sees stacks added later.
     * A history record's stack index is its position here.
     */
    private final List<List<StackSample.Frame>> historyStacks = Collections.synchronizedList(new ArrayList<>());
    private final MonitorDump historyDump = new MonitorDump(historyStacks);
    /**
     * Set only after the command has been sent, so a failing send leaves it as it was.
     */
    private boolean recording;

    public MonitorData(SessionConnection connection, Notifications notifications) {
        this.notifications = notifications;
        agent = connection.getAgent();
        // A session without an agent registers no readers, so its history and dumps stay empty.
        if (agent != null) {
            agent.addReader(MONITOR_DUMP, this::readDump);
            agent.addReader(MONITOR_EVENT, this::readEvent);
        }
    }

    /**
     * Asks the profiled JVM for a dump; the records come as a {@link CurrentMonitorsNotification}.
     */
    public void requestDump() throws IOException {
        agent.send(COMMAND, "dump");
    }

    /**
     * Records monitor events from now on: blocking that lasts at least the blocking threshold,
     * waiting and parking that last at least the waiting threshold, both in microseconds.
     */
    public void startRecording(int blockingThreshold, int waitingThreshold) throws IOException {
        agent.send(COMMAND, "start " + blockingThreshold + " " + waitingThreshold);
        recording = true;
    }

    public void stopRecording() throws IOException {
        agent.send(COMMAND, "stop");
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public List<MonitorRecord> getHistory() {
        // readEvent adds on the agent thread under this lock, so the copy is taken under it too.
        synchronized (history) {
            return List.copyOf(history);
        }
    }

    /**
     * The statistics of each thread over the recorded history, in the order the threads first
     * appear.
     */
    public List<ThreadStats> getThreadStats() {
        // LinkedHashMap keeps the threads in the order they first appear.
        Map<Long, ThreadStats> stats = new LinkedHashMap<>();
        for (MonitorRecord record : getHistory()) {
            stats.computeIfAbsent(record.threadId(), id -> new ThreadStats(record.threadName())).add(record);
        }
        return List.copyOf(stats.values());
    }

    /**
     * Wire format: time, thread count, then per thread its id, name, state name, lock class, lock
     * id, owner id and frames. A thread gets a record only if it waits, is blocked or is parked,
     * and it names a lock class.
     */
    private void readDump(DataInputStream in) throws IOException {
        long time = in.readLong();
        int count = in.readInt();
        List<DumpedThread> threads = new ArrayList<>(count);
        Map<Long, Integer> indexById = new HashMap<>();
        // All threads are read before any record is made, so an owner listed after its waiter can
        // still be found.
        for (int i = 0; i < count; i++) {
            DumpedThread thread = new DumpedThread(in.readLong(), in.readUTF(), in.readUTF(), in.readUTF(), in.readInt(), in.readLong(), readDumpedFrames(in));
            indexById.put(thread.id, i);
            threads.add(thread);
        }
        List<MonitorRecord> records = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            DumpedThread thread = threads.get(i);
            ThreadState state = thread.getState();
            if (state != null && !thread.lockClass.isEmpty()) {
                // If the owner isn't in the dump, its name is empty and its index is -1.
                Integer owner = indexById.get(thread.ownerId);
                // A dump is a single moment, so the duration is -1. The stack index i matches the
                // thread's position in the MonitorDump built below.
                records.add(new MonitorRecord(time, -1, state, thread.id, thread.name, thread.lockClass, thread.lockId, thread.ownerId,
                        owner == null ? "" : threads.get(owner).name, i, owner == null ? -1 : owner));
            }
        }
        notifications.fire(new CurrentMonitorsNotification(records, new MonitorDump(threads.stream().map(thread -> thread.frames).toList())));
    }

    private static List<StackSample.Frame> readDumpedFrames(DataInputStream in) throws IOException {
        int count = in.readInt();
        List<StackSample.Frame> frames = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Dumped frames have no descriptor, so it is left empty.
            frames.add(new StackSample.Frame(in.readUTF(), in.readUTF(), "", in.readInt()));
        }
        return frames;
    }

    private void readEvent(DataInputStream in) throws IOException {
        // An unknown state name makes valueOf throw IllegalArgumentException.
        ThreadState state = ThreadState.valueOf(in.readUTF());
        long time = in.readLong();
        long duration = in.readLong();
        long threadId = in.readLong();
        String threadName = in.readUTF();
        String monitorClass = in.readUTF();
        long address = in.readLong();
        long ownerId = in.readLong();
        String ownerName = in.readUTF();
        List<StackSample.Frame> frames = AgentConnection.readFrames(in);
        MonitorRecord record;
        synchronized (history) {
            historyStacks.add(frames);
            // The stack is added and its index taken under one lock, so index and record stay
            // paired when events arrive concurrently. The last field is -1 because an event has no
            // owner index.
            record = new MonitorRecord(time, duration, state, threadId, threadName, monitorClass, address, ownerId, ownerName, historyStacks.size() - 1, -1);
            history.add(record);
        }
        notifications.fire(new MonitorHistoryNotification(record, historyDump));
    }

    /**
     * A thread of a dump as the agent sends it; its state is the name of a {@link Thread.State}.
     */
    private record DumpedThread(long id, String name, String threadState, String lockClass, int lockId, long ownerId, List<StackSample.Frame> frames) {

        /**
         * A waiting thread whose top frame parks it is parked; null for a thread that runs.
         */
        ThreadState getState() {
            // An unknown state name throws. NEW, RUNNABLE and TERMINATED give null, and such a
            // thread gets no record.
            return switch (Thread.State.valueOf(threadState)) {
                case BLOCKED -> ThreadState.BLOCKED;
                // Only the top frame decides parking. A waiting thread with an empty stack counts
                // as WAITING.
                case WAITING, TIMED_WAITING -> !frames.isEmpty() && frames.getFirst().methodName().equals("park") ? ThreadState.PARKED : ThreadState.WAITING;
                default -> null;
            };
        }
    }
}
