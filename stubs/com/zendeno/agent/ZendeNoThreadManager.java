/*
 * Stand-in for the native profiling agent's thread manager: it records the events the agent runtime
 * hands to it, including the lock events of the stand-in native library, and profiles nothing.
 */
package com.zendeno.agent;

import java.util.ArrayList;
import java.util.List;

public class ZendeNoThreadManager implements ProbeThreadManager {
    private static final ZendeNoThreadManager instance = new ZendeNoThreadManager();

    /** The native thread manager's address; the stand-in's is a non-zero placeholder. */
    public final long threadManagerPointer = 1;
    private final List<String> events = new ArrayList<>();

    public static ZendeNoThreadManager getZendeNoThreadManager() {
        return instance;
    }

    @Override
    public void enterSpecialMethod(long methodId, int instrumentationIndex, boolean split, boolean inverted) {
        record("enterSpecialMethod methodId=" + methodId + " index=" + instrumentationIndex + " split=" + split + " inverted=" + inverted);
    }

    @Override
    public void exitInterceptionMethod(long methodId, Object returnValue) {
        record("exitInterceptionMethod methodId=" + methodId + " returnValue=" + returnValue);
    }

    /** Called by the stand-in native library for each lock event. */
    public static void recordNativeEvent(String kind, Thread owner, Object lock, long pointer) {
        instance.record(kind + " thread=" + Thread.currentThread().getName() + " owner=" + (owner == null ? null : owner.getName())
                + " monitorClass=" + (lock == null ? null : lock.getClass().getName()) + " pointer=" + pointer);
    }

    private synchronized void record(String event) {
        events.add(event);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
