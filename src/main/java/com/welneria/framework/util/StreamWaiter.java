package com.welneria.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/**
 * Waits for input without blocking in read, so a wait can end when its source is gone.
 */
public class StreamWaiter {
    private StreamWaiter() {
    }

    /**
     * True as soon as a byte can be read or the source has terminated (then read finds the end of
     * the stream); false when the timeout passes first.
     */
    public static boolean awaitReadable(InputStream in, long timeoutMillis, BooleanSupplier isTerminated) throws IOException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // available() is polled every 10 ms instead of blocking in read.
        while (in.available() == 0 && !isTerminated.getAsBoolean()) {
            // A timeout of zero or less returns false at once if nothing is available.
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before the interrupt is reported as an
                // IOException.
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        return true;
    }
}
