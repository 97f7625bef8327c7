// Stand-in for the native profiling agent's heap dump: it has the profiled JVM write an HPROF heap
// dump of its live objects with the HotSpot diagnostic bean.
package com.zendeno.agent.standin;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.IOException;
import java.lang.management.ManagementFactory;

/**
 * Answers the command {@code heapDump}, whose argument is the file to write, with the message
 * {@code heapDump}: the file (UTF) and an error text, empty when the dump was written (UTF).
 */
class HeapDumper {
    static final String HEAP_DUMP = "heapDump";

    static void dump(SamplingAgent agent, String file) {
        String error;
        try {
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file, true);
            error = "";
        } catch (IOException | RuntimeException e) {
            error = String.valueOf(e.getMessage());
        }
        String message = error;
        agent.send(HEAP_DUMP, out -> {
            out.writeUTF(file);
            out.writeUTF(message);
        });
        agent.flush();
    }
}
