package com.zendeno.core.heap;

import com.zendeno.core.comm.AgentConnection;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Takes a heap dump of the profiled JVM through its agent: the command {@code heapDump} with the
 * file to write, answered by the message {@code heapDump} with the file and an error text, empty
 * when the dump was written.
 */
public class HeapDump {
    private static final String HEAP_DUMP = "heapDump";
    private static final long TIMEOUT_MINUTES = 10;

    /**
     * Has the profiled JVM write its live objects to the file, which must not exist yet, and
     * reads the dump.
     */
    public static HeapSnapshot take(AgentConnection agent, File file) throws IOException {
        CompletableFuture<String> answer = new CompletableFuture<>();
        // Registered before sending, so the answer cannot arrive unread. The first string is the
        // file, which is skipped; the second is the error text.
        agent.addReader(HEAP_DUMP, in -> {
            in.readUTF();
            answer.complete(in.readUTF());
        });
        agent.send(HEAP_DUMP, file.getAbsolutePath());
        String error;
        try {
            // Waits at most ten minutes; interruption, failure and timeout all become an
            // IOException.
            error = answer.get(TIMEOUT_MINUTES, TimeUnit.MINUTES);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            throw new IOException("The profiled JVM did not write the heap dump", e);
        }
        if (!error.isEmpty()) {
            throw new IOException(error);
        }
        return HeapSnapshot.read(file);
    }
}
