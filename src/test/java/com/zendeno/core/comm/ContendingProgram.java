package com.zendeno.core.comm;

/**
 * A small program for the monitor tests: the thread "holder" holds a lock for 300 ms at a time,
 * the thread "contender" is blocked on it meanwhile. It says "ready" once both run.
 */
public class ContendingProgram {
    private static final Object LOCK = new Object();

    public static void main(String[] args) throws InterruptedException {
        Thread holder = new Thread(() -> loop(300), "holder");
        holder.start();
        // With a hold of 0 the contender takes the lock only for a moment, so it spends its time
        // waiting for the holder.
        new Thread(() -> loop(0), "contender").start();
        System.out.println("ready");
        // The holder loops until it is interrupted, so main stays alive until the process is
        // destroyed.
        holder.join();
    }

    /**
     * Takes the lock again and again, each time for the given milliseconds, and leaves it a
     * moment so that the other thread gets it.
     */
    private static void loop(long holdMillis) {
        try {
            while (true) {
                synchronized (LOCK) {
                    // The sleep happens inside synchronized, so the monitor stays held and the
                    // other thread is blocked for the whole time.
                    Thread.sleep(holdMillis);
                }
                Thread.sleep(5);
            }
        } catch (InterruptedException e) {
            // ended
        }
    }
}
