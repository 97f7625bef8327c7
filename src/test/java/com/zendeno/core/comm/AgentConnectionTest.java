package com.zendeno.core.comm;

import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AgentConnectionTest {

    @Test
    void receivesSamplesOfStartedJvm() throws Exception {
        File testClasses = new File(ProfiledProgram.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        Process program = new ProcessBuilder(java, "-cp", testClasses.getPath(), ProfiledProgram.class.getName()).start();
        try {
            assertEquals("ready", new BufferedReader(new InputStreamReader(program.getInputStream())).readLine());
            ProcessBuilder jpenable = new ProcessBuilder(new File(testClasses.getParentFile(), "attach/jpenable").getPath(), "--pid=" + program.pid());
            jpenable.environment().put("JAVA_HOME", System.getProperty("java.home"));
            Process enable = jpenable.redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String xml = new String(enable.getInputStream().readAllBytes());
            assertEquals(0, enable.waitFor());
            Matcher port = Pattern.compile("port=\"(\\d+)\"").matcher(xml);
            assertTrue(port.find(), xml);

            BlockingQueue<StackSample> samples = new LinkedBlockingQueue<>();
            try (AgentConnection connection = new AgentConnection(Integer.parseInt(port.group(1)), samples::add)) {
                connection.startCpuRecording(10);
                StackSample sample;
                do {
                    sample = samples.poll(30, TimeUnit.SECONDS);
                    assertNotNull(sample, "no sample of ProfiledProgram.compute");
                } while (!sample.frames().get(0).methodName().equals("compute"));
                StackSample.Frame top = sample.frames().get(0);
                assertEquals(ProfiledProgram.class.getName(), top.className());
                assertEquals("(D)D", top.descriptor());
                assertTrue(top.line() > 0);
                assertEquals("main", sample.threadName());
                assertEquals("RUNNABLE", sample.threadState());
                assertEquals("main", sample.frames().get(sample.frames().size() - 1).methodName());
                assertTrue(sample.time() > 0);
            }
        } finally {
            program.destroy();
        }
    }
}
