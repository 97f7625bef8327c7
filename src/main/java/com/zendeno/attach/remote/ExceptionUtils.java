/*
 * Helpers for surfacing exceptions: one rethrows the innermost cause of a chain, and the other
 * renders an IOException as a short message.
 */
package com.zendeno.attach.remote;

import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Objects;
import java.util.Set;

public final class ExceptionUtils {
    // rethrows the innermost cause, guarding against cause cycles
    public static void rethrow(Throwable threadException) throws Exception {
        Throwable cause = threadException;
        Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // The identity set stops the walk on a cycle. For A caused by B caused by A, the loop
        // moves from A to B to A, then add fails and A is thrown.
        while (cause.getCause() != null && seen.add(cause)) {
            cause = cause.getCause();
        }

        // Errors and Exceptions keep their own type; any other Throwable is wrapped in a
        // RuntimeException.
        if (cause instanceof Error) {
            throw (Error)cause;
        }
        else if (cause instanceof Exception) {
            throw (Exception)cause;
        }
        else {
            throw new RuntimeException(cause);
        }
    }

    private static final String NET_PREFIX = "java.net.";
    private static final String IO_PREFIX = "java.io.";

    public static String describe(java.io.IOException e) {
        if (e.getClass().equals(java.io.IOException.class)) {
            return Objects.requireNonNullElse(e.getMessage(), "<none>");
        }
        else {
            String className = e.getClass().getName();
            if (className.startsWith(NET_PREFIX)) {
                className = className.substring(NET_PREFIX.length());
            }
            else if (className.startsWith(IO_PREFIX)) {
                className = className.substring(IO_PREFIX.length());
            }
            String message = e.getMessage();
            if (message != null) {
                className += ": " + message;
            }
            return className;
        }
    }

    private ExceptionUtils() {
    }
}
