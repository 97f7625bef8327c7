package com.zendeno.core.comm;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A small program for the tests to profile: it says "ready" and then computes until it is ended.
 */
public class ProfiledProgram {

    public static void main(String[] args) {
        // attach reads exactly this first line, so nothing may be printed before it.
        System.out.println("ready");
        double sum = 0;
        while (true) {
            sum += compute(sum);
        }
    }

    static double compute(double x) {
        double result = 0;
        // 10000 square roots per call keep compute on the stack long enough that most samples land
        // in it.
        for (int i = 0; i < 10000; i++) {
            result += Math.sqrt(x + i);
        }
        // Each result lies below 1000, so sum, and with it x, grows only slowly.
        return result % 1000;
    }

    /**
     * Starts a JVM on the test classes with the arguments: JVM options, the main class of a test
     * program that says "ready" and the program's arguments.
     */
    public static Process start(String... arguments) throws Exception {
        // Uses the java binary of the running JVM, with the test classes as the only classpath
        // entry, so the program runs on the same Java as the tests.
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", testClasses().getPath()));
        command.addAll(List.of(arguments));
        return new ProcessBuilder(command).start();
    }

    /**
     * Waits until the started program is ready and loads the agent stand-in into it with jpenable;
     * returns the port the agent listens on.
     */
    public static int attach(Process program) throws Exception {
        // Blocks until the first output line arrives, so the agent is loaded only once main runs.
        // If the program ends first, readLine gives null and the assertion fails.
        assertEquals("ready", new BufferedReader(new InputStreamReader(program.getInputStream())).readLine());
        // jpenable is expected in the "attach" directory next to the test classes directory.
        ProcessBuilder jpenable = new ProcessBuilder(new File(testClasses().getParentFile(), "attach/jpenable").getPath(), "--pid=" + program.pid());
        jpenable.environment().put("JAVA_HOME", System.getProperty("java.home"));
        // Errors from jpenable show in the test output. Standard output is read to its end, which
        // waits until jpenable closes it.
        String xml = new String(jpenable.redirectError(ProcessBuilder.Redirect.INHERIT).start().getInputStream().readAllBytes());
        // The first port="…" attribute in the printed XML is used. A failed assertion reports the
        // whole output.
        Matcher port = Pattern.compile("port=\"(\\d+)\"").matcher(xml);
        assertTrue(port.find(), xml);
        return Integer.parseInt(port.group(1));
    }

    private static File testClasses() throws Exception {
        // The location the test classes are loaded from, turned into a file.
        return new File(ProfiledProgram.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }
}
