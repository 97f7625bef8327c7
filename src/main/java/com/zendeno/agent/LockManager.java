package com.zendeno.agent;

import com.zendeno.agent.util.reflect.AccessibilityHelper;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Reports lock contention and waits to the native agent. Owner fields of synchronizer classes are
 * found by reflection and cached per class.
 */
public class LockManager {
    /**
     * If this is true, we record profiling data.
     */
    private static boolean recording;

    /**
     * a map from classes of synchronizers to OwnerFieldInfo objects.
     */
    private static ConcurrentHashMap<Class, OwnerFieldInfo> classToOwnerFieldInfo = new ConcurrentHashMap<Class, OwnerFieldInfo>();

    /**
     * Sets the "recording" flag.
     *
     * @param recording the new value of the flag
     */
    static void setRecording(boolean recording) {
        LockManager.recording = recording;
    }

    /**
     * Returns 0 when not recording. Callers treat a zero pointer as "report nothing".
     */
    public static long getRecordingThreadManagerPointer() {
        return recording ? ZendeNoThreadManager.getZendeNoThreadManager().threadManagerPointer : 0;
    }

    /**
     * Passes a sleep state change of the current thread to the native agent while recording.
     *
     * @param resumed the sleep state passed to the native agent
     */
    public static void handleSleep(boolean resumed) {
        long threadManagerPointer = getRecordingThreadManagerPointer();
        if (threadManagerPointer != 0)
            NativeLockEvents.handleSleep(resumed, threadManagerPointer);
    }

    /**
     * Registers a contended enter if the object has an owner field, otherwise a wait.
     *
     * @param obj the object being entered
     */
    public static void parkEnter(Object obj) {
        long threadManagerPointer = getRecordingThreadManagerPointer();
        if (threadManagerPointer != 0) {
            // A class with a usable Thread owner field counts as a held lock, so the event names
            // its owner. Otherwise the park is reported as a wait, which is also the result for a
            // null object.
            Field f = getOwnerField(obj);
            if (f != null)
                NativeLockEvents.registerContendedEnter(getOwner(obj, f), obj, threadManagerPointer);
            else
                NativeLockEvents.registerWait(obj, threadManagerPointer);
        }
    }

    /**
     * Cache the owner fields if that's possible.
     */
    static void prepare() {
        // Resolves the reentrant locks' owner fields up front and maps the other JDK synchronizers
        // to an entry without an owner field. parkEnter then finds all of them in the cache and
        // needs no reflective search.
        // Each class is looked up on its own, since some of them don't exist in every Java version.
        for (String name : new String[] {"java.util.concurrent.locks.ReentrantLock$FairSync",
                "java.util.concurrent.locks.ReentrantLock$NonfairSync",
                "java.util.concurrent.locks.ReentrantReadWriteLock$FairSync",
                "java.util.concurrent.locks.ReentrantReadWriteLock$NonfairSync"}) {
            try {
                getOwnerFieldForClass(Class.forName(name));
            } catch (ClassNotFoundException ignored) {
            }
        }
        // One shared info whose owner stays null serves every synchronizer that has no owner
        // thread.
        OwnerFieldInfo instance = new OwnerFieldInfo();
        for (String name : new String[] {"java.util.concurrent.CountDownLatch$Sync",
                "java.util.concurrent.FutureTask$Sync",
                "java.util.concurrent.Semaphore$FairSync",
                "java.util.concurrent.Semaphore$NonfairSync",
                "java.util.concurrent.SynchronousQueue$Node",
                "java.util.concurrent.locks.AbstractQueuedSynchronizer",
                "java.util.concurrent.locks.AbstractQueuedSynchronizer$ConditionObject",
                "java.util.concurrent.locks.AbstractQueuedLongSynchronizer",
                "java.util.concurrent.locks.AbstractQueuedLongSynchronizer$ConditionObject",
                "java.util.concurrent.SynchronousQueue$TransferStack",
                "java.util.concurrent.SynchronousQueue$TransferQueue",
                "java.util.concurrent.Exchanger$Node"}) {
            try {
                classToOwnerFieldInfo.put(Class.forName(name), instance);
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    /**
     * Reads the owner thread of this object from the given field, or returns
     * null if there is no field or it can't be accessed.
     *
     * @param obj the synchronizer
     * @return the owner
     */
    private static Thread getOwner(Object obj, Field f) {
        if (f != null) {
            try {
                // The cast holds because getField keeps only fields whose declared type is Thread.
                return (Thread) f.get(obj);
            } catch (IllegalAccessException e) {
                // do nothing
            }
        }
        return null;
    }

    /**
     * Gets the owner field of the lock passed as an argument.
     *
     * @param obj the object
     * @return the owner field
     */
    private static Field getOwnerField(Object obj) {
        return obj == null ? null : getOwnerFieldForClass(obj.getClass()).owner;
    }

    /**
     * Gets the cached owner field info for a class, looking it up on first use.
     *
     * @param c a class
     */
    private static OwnerFieldInfo getOwnerFieldForClass(Class c) {
        // The get and the put are separate steps, so two threads may search the same class at
        // once. The search is deterministic, so either put stores an equivalent result.
        OwnerFieldInfo ownerInfo = classToOwnerFieldInfo.get(c);
        if (ownerInfo == null) {
            // The result is cached even when no owner field was found, so each class is searched
            // once.
            ownerInfo = PlatformSupportProvider.getInstance().runUnpinned(() -> findOwnerField(c));
            classToOwnerFieldInfo.put(c, ownerInfo);
        }
        return ownerInfo;
    }

    /**
     * Finds the owner field in the given synchronizer class. The searched
     * names of owner fields are "owner" and "exclusiveOwnerThread".
     *
     * @param c the synchronizer class
     * @return the owner field info
     */
    private static OwnerFieldInfo findOwnerField(Class c) {
        OwnerFieldInfo ownerInfo = new OwnerFieldInfo();
        // Walks up the superclass chain, trying "owner" before "exclusiveOwnerThread" in each
        // class. For example, ReentrantLock$NonfairSync declares neither, so the search reaches
        // exclusiveOwnerThread in AbstractOwnableSynchronizer. When getField returns null, the
        // loop ends with no owner.
        while (ownerInfo.owner == null && c != null) {
            try {
                c = getField(c, ownerInfo, "owner");
            } catch (NoSuchFieldException e) {
                try {
                    c = getField(c, ownerInfo, "exclusiveOwnerThread");
                } catch (NoSuchFieldException e1) {
                    c = c.getSuperclass();
                }
            }
        }
        return ownerInfo;
    }

    /**
     * Throws NoSuchFieldException if c does not declare the field. Otherwise it returns c to
     * continue from, or null with ownerInfo.owner cleared when the field is not a Thread or cannot be
     * made accessible.
     */
    private static Class getField(Class c, OwnerFieldInfo ownerInfo, String name) throws NoSuchFieldException {
        ownerInfo.owner = c.getDeclaredField(name);
        if (ownerInfo.owner.getType() != Thread.class) {
            c = null;
            ownerInfo.owner = null;
        } else {
            try {
                AccessibilityHelper.setAccessible(ownerInfo.owner, true);
            } catch (SecurityException e) {
                c = null;
                ownerInfo.owner = null;
            }
        }
        return c;
    }

    private static class OwnerFieldInfo {
        Field owner;
    }

    /**
     * A failed registration is only printed, so class initialization still completes. Calls to
     * unlinked native methods then throw UnsatisfiedLinkError.
     */
    public static class NativeLockEvents {
        static {
            try {
                NativeAgentMethods.register(NativeLockEvents.class, 31);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        public static native void registerContendedEnter(Thread owner, Object lock, long threadManagerPointer);

        public static native void registerWait(Object lock, long threadManagerPointer);

        public static native void finished(long threadManagerPointer);

        public static native void handleSleep(boolean resumed, long threadManagerPointer);
    }
}
