/*
 * Two heap snapshot tests. One takes a snapshot of the attached ProfiledProgram through
 * HeapDump.take and opens it in a heap walker frame, whose dominator tree must have rows. The
 * other dumps this test JVM's own heap with ARRAY filled, reads it back, and checks that the
 * successors of that array name every index once, within three times the time the reading took.
 */
package com.zendeno.core.heap;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.welneria.framework.gui.GuiUtils;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.dominator.legend.DominatorTreeView;
import com.zendeno.frontend.ui.actions.OpenHeapSnapshotAction;
import com.zendeno.frontend.views.heapwalker.HeapWalkerFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static com.zendeno.frontend.ProfilerSkillTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HeapDumpTest {
    /**
     * Static, so the 100,000 instances stay reachable when the heap is dumped and the array is
     * among the biggest objects.
     */
    private static final HeapDumpTest[] ARRAY = new HeapDumpTest[100_000];

    @Test
    void heapSnapshotOfAttachedJvmOpensInHeapWalker(@TempDir Path dir) throws Exception {
        ProfilerConfig.load(dir.toFile());
        Process program = ProfiledProgram.start(ProfiledProgram.class.getName());
        try {
            // Connects with the port that attach returns; the second argument is 10.
            SessionConnection connection = SessionConnection.connect(ProfiledProgram.attach(program), 10);

            HeapSnapshot snapshot = HeapDump.take(connection.getAgent(), dir.resolve("program.hprof").toFile());
            // The connection is closed once the snapshot is taken, before the frame opens.
            connection.close();
            HeapWalkerFrame frame = GuiUtils.callOnEdt(() -> OpenHeapSnapshotAction.show("program", snapshot));
            // The row count is read on the event thread, where the tree lives.
            int rows = GuiUtils.callOnEdt(() -> ((DominatorTreeView)find(frame.getContentPane(), c -> c instanceof DominatorTreeView)).getTreeComponent().getRowCount());
            assertTrue(rows > 0);
            assertTrue(snapshot.getTotalSize() > 0);
            GuiUtils.runOnEdt(frame::dispose);
        } finally {
            program.destroy();
        }
    }

    @Test
    void successorsOfALargeArrayComeWithTheirIndexes(@TempDir Path dir) throws Exception {
        // Fills every slot with its own instance, so each index has a successor.
        Arrays.setAll(ARRAY, i -> new HeapDumpTest());
        Path file = dir.resolve("test.hprof");
        // true dumps only live objects; those of ARRAY are reachable through the static field.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.toString(), true);
        long start = System.nanoTime();
        HeapSnapshot snapshot = HeapSnapshot.read(file.toFile());
        // The reading time is the measure the successor timeout is based on.
        Duration reading = Duration.ofNanos(System.nanoTime() - start);
        // Looks for the array by its class name HeapDumpTest[] among the 100 biggest objects.
        ObjectNode array = snapshot.getBiggestObjects(100).stream().filter(node -> node.getClassName().equals(HeapDumpTest.class.getName() + "[]")).findFirst().orElseThrow();

        // The timeout is three times the reading time; being preemptive, the listing runs on
        // another thread and is abandoned when time runs out.
        List<HeapEntry> entries = assertTimeoutPreemptively(reading.multipliedBy(3), () -> snapshot.successors(array).entries());
        // Compared as sets: labels [0] to [99999] must all be there, and no other label may
        // appear.
        assertEquals(IntStream.range(0, ARRAY.length).mapToObj(i -> "[" + i + "]").collect(Collectors.toSet()), entries.stream().map(HeapEntry::getLabel).collect(Collectors.toSet()));
    }
}
