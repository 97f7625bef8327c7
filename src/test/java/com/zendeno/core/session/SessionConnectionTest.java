/*
 * Drives SessionConnection both against a started JVM and with hand-made stack samples fed through
 * accept, then reads call trees back through executeSync or execute for INVOCATION_TREE_UPDATE.
 * The helpers build a METHOD-grouped request over all exceptional-time types, pick a child node by
 * method name, turn entry-first method lists into samples and dump a tree to text. The live test
 * calls startCpuRecording before waiting for threads to appear. The offline tests accept every
 * sample before the first request, and the snapshot test compares a saved connection with its
 * reopened copy line by line.
 */
package com.zendeno.core.session;

import com.zendeno.core.comm.BackendCommand;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.comm.StackSample;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.requests.TreeOptions;
import com.zendeno.core.comm.requests.ViewSettings;
import com.zendeno.core.comm.results.InvocationTreeResult;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.CallSite;
import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class SessionConnectionTest {
    /**
     * Sampling interval given to offline connections; the self-time check on z expects each
     * accepted sample to add this much time.
     */
    private static final long INTERVAL = 5_000_000L;
    private static final TreeOptions ALL = new TreeOptions(ExceptionalTimeType.ALL);

    private static InvocationTreeRequest request(ThreadDescriptor thread, List<String> filters) {
        return new InvocationTreeRequest(GroupingKind.METHOD, ALL, thread, null, null, filters, true);
    }

    /**
     * Returns the first direct child whose method name matches and throws NoSuchElementException
     * when none does, so a missing node fails the test at once.
     */
    private static CallNode child(CallNode node, String methodName) {
        return node.getChildren().stream().filter(c -> methodName.equals(c.getMethod().getMethodName())).findFirst().orElseThrow();
    }

    @Test
    void liveCallTreeOfStartedJvm() throws Exception {
        Process program = ProfiledProgram.start(ProfiledProgram.class.getName());
        try {
            SessionConnection connection = SessionConnection.connect(ProfiledProgram.attach(program), 10);
            connection.startCpuRecording();
            // Polls up to 300 times at 100 ms, about 30 seconds, until the first thread is
            // reported; the extra second afterwards lets samples accumulate in compute.
            for (int i = 0; i < 300 && connection.getThreads().isEmpty(); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(1000);
            assertTrue(connection.isLive());
            ThreadDescriptor main = connection.getThreads().stream().filter(t -> t.getName().equals("main")).findFirst().orElseThrow();
            InvocationTreeRequest request = new InvocationTreeRequest(GroupingKind.METHOD, new TreeOptions(ExceptionalTimeType.RUNNING), main, null, null, List.of(), true);
            CallNode root = connection.executeSync(BackendCommand.INVOCATION_TREE_UPDATE, request, InvocationTreeResult.class).getRoot();
            CallNode compute = child(child(root, "main"), "compute");
            assertTrue(compute.getTime() > root.getTime() / 2, "the program spends its time in compute");
            // Every sample of compute is expected to add exactly 10_000_000 to its time, so time
            // divided by count gives back that amount.
            assertEquals(compute.getCount() * 10_000_000L, compute.getTime());
            assertTrue(compute.getLineNumber() > 0);
            connection.close();
        } finally {
            program.destroy();
        }
    }

    private static StackSample sample(long threadId, String... methods) {
        // methods are given from the thread's entry on, each called at line 10 of its caller
        List<StackSample.Frame> frames = Arrays.stream(methods).map(m -> new StackSample.Frame(m.substring(0, m.lastIndexOf('.')), m.substring(m.lastIndexOf('.') + 1), "()V", 10)).toList().reversed();
        return new StackSample(0L, threadId, "t" + threadId, "RUNNABLE", frames);
    }

    @Test
    void filtersFoldNestedCallsAndCallSiteGivesItsStack() throws Exception {
        SessionConnection connection = new SessionConnection(INTERVAL);
        connection.accept(sample(1, "app.Main.main", "java.util.A.x", "java.util.B.y", "app.Cb.z"));
        connection.accept(sample(2, "app.Main.main", "app.Other.w"));

        // With the filter java., thread 1's stack main, A.x, B.y, Cb.z becomes main, x, z: x
        // stands for the whole run of filtered frames and z sits below it with one sample of self
        // time.
        CallNode root = connection.executeSync(BackendCommand.INVOCATION_TREE_UPDATE, request(null, List.of("java.")), InvocationTreeResult.class).getRoot();
        CallNode main = child(root, "main");
        CallNode x = child(main, "x");
        CallNode callback = child(x, "z");
        assertEquals(INTERVAL, callback.getSelfTime());
        // among profiled filters a class no filter names is folded, and the longer prefix wins
        InvocationTreeRequest profiled = request(null, List.of()).withViewSettings(new ViewSettings(List.of("java."), List.of("java.util.B"), true));
        CallNode profiledMain = child(connection.executeSync(BackendCommand.INVOCATION_TREE_UPDATE, profiled, InvocationTreeResult.class).getRoot(), "main");
        // Trace: java.util.A matches only java., java.util.B matches the longer java.util.B, and
        // app.Cb and app.Other match no filter, so only y is left under main.
        assertEquals(List.of("y"), profiledMain.getChildren().stream().map(n -> n.getMethod().getMethodName()).toList());

        InvocationTreeRequest lookup = new InvocationTreeRequest(GroupingKind.METHOD, ALL, callback.getId()).withViewSettings(new ViewSettings(List.of("java."), List.of(), true));
        CompletableFuture<InvocationTreeResult> result = new CompletableFuture<>();
        // The callback completes the future; the five-second get turns a callback that never comes
        // into a timeout instead of a hung test.
        connection.execute(BackendCommand.INVOCATION_TREE_UPDATE, lookup, "call tree", InvocationTreeResult.class, result::complete);
        InvocationTreeResult found = result.get(5, TimeUnit.SECONDS);
        // Looking up a node by id is expected to return its call sites from the thread's entry
        // down to the node itself.
        assertEquals(List.of(main, x, callback).stream().map(n -> new CallSite(n.getMethodId(), n.getLineNumber())).toList(), found.getCallStack());
        assertTrue(found.isThreadChanged());
        assertEquals(0L, found.getThreadId());
    }

    @Test
    void snapshotReopensWithSameTree(@TempDir Path dir) throws Exception {
        SessionConnection connection = new SessionConnection(INTERVAL);
        connection.accept(sample(1, "app.Main.main", "app.Work.a"));
        connection.accept(sample(1, "app.Main.main", "app.Work.b"));
        connection.accept(sample(2, "app.Main.main", "app.Work.a"));
        Path file = dir.resolve("session.zns");
        connection.save(file);

        SessionConnection reopened = SessionConnection.open(file);
        assertFalse(reopened.isLive());
        // Both sides are dumped to text, so names, times, counts and child order must all survive
        // save and open.
        assertEquals(dump(tree(connection)), dump(tree(reopened)));
    }

    private static CallNode tree(SessionConnection connection) {
        return connection.executeSync(BackendCommand.INVOCATION_TREE_UPDATE, request(null, List.of()), InvocationTreeResult.class).getRoot();
    }

    /**
     * Writes one line per node, depth first and without indentation, so two dumps match only if
     * their nodes come in the same order.
     */
    private static String dump(CallNode node) {
        StringBuilder text = new StringBuilder(node + " " + node.getTime() + " " + node.getCount() + "\n");
        node.getChildren().forEach(child -> text.append(dump(child)));
        return text.toString();
    }
}
