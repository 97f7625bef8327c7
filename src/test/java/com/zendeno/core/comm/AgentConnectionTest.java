/*
 * Starts ProfiledProgram, loads the agent into it with ProfiledProgram.attach, and lets
 * AgentConnection put stack samples into a queue until one has compute on top. It then checks that
 * frame's class, descriptor and line, the thread's name and state, main as the bottom frame, and a
 * positive time.
 */
package com.zendeno.core.comm;

import org.junit.jupiter.api.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AgentConnectionTest {

    @Test
    void receivesSamplesOfStartedJvm() throws Exception {
        Process program = ProfiledProgram.start(ProfiledProgram.class.getName());
        try {
            BlockingQueue<StackSample> samples = new LinkedBlockingQueue<>();
            // Try-with-resources closes the connection before the finally block ends the program.
            try (AgentConnection connection = new AgentConnection(ProfiledProgram.attach(program), samples::add)) {
                connection.startCpuRecording(10);
                StackSample sample;
                do {
                    // Each poll waits up to 30 seconds; null means no sample came in that time.
                    sample = samples.poll(30, TimeUnit.SECONDS);
                    assertNotNull(sample, "no sample of ProfiledProgram.compute");
                } while (!sample.frames().get(0).methodName().equals("compute"));
                StackSample.Frame top = sample.frames().get(0);
                assertEquals(ProfiledProgram.class.getName(), top.className());
                // (D)D is compute's descriptor: one double in, a double back.
                assertEquals("(D)D", top.descriptor());
                assertTrue(top.line() > 0);
                assertEquals("main", sample.threadName());
                assertEquals("RUNNABLE", sample.threadState());
                // The last frame is the bottom of the stack, the main method.
                assertEquals("main", sample.frames().get(sample.frames().size() - 1).methodName());
                assertTrue(sample.time() > 0);
            }
        } finally {
            program.destroy();
        }
    }
}
