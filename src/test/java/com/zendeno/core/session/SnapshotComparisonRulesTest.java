/*
 * Builds two offline snapshots that differ only in allocation sampling rate and allocation count,
 * then compares them in a ComparisonFrame to check that allocation counts are rescaled and rare
 * CPU hot spots hidden. Each snapshot holds 3000 samples in main alone plus one sample in fill, so
 * fill has 1 of 3001 samples, about 0.033 %.
 */
package com.zendeno.core.session;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.core.comm.AllocationSample;
import com.zendeno.core.comm.StackSample;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.tree.base.calltree.CallTreeBase;
import com.zendeno.frontend.comparison.tree.base.calltree.CallTreeView;
import com.zendeno.frontend.comparison.tree.base.calltree.ComparisonNode;
import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SnapshotComparisonRulesTest {
    /**
     * Innermost frame first; subList(1, 2) keeps main alone.
     */
    private static final List<StackSample.Frame> FRAMES = List.of(new StackSample.Frame("app.Work", "fill", "()V", 20), new StackSample.Frame("app.Main", "main", "()V", 10));

    /**
     * The second snapshot samples allocations at twice the rate, so its counts are halved; a hot
     * spot below 0.05 % of the time in both snapshots isn't shown.
     */
    @Test
    void rescalesAllocationCountsAndHidesInsignificantHotSpots(@TempDir Path dir) throws Exception {
        // Points the configuration at the temporary directory before the comparison window reads
        // it.
        ProfilerConfig.load(dir.toFile());
        Path first = snapshot(dir.resolve("first.zns"), 100, 2);
        Path second = snapshot(dir.resolve("second.zns"), 200, 6);

        List<CallTreeBase> trees = GuiUtils.callOnEdt(ComparisonFrame::new).compare(first, second);
        // Walks the allocation call tree at index 2 from its root to main and then to fill.
        ComparisonNode fill = ((CallTreeView)trees.get(2).getView()).getRoot().getChildren().getFirst().getChildren().getFirst();
        // Trace: 6 allocations halved to 3, minus 2, give 1, while bytes stay unscaled: 6 × 1000
        // minus 2 × 1000 gives 4000.
        assertEquals(1, fill.getCountChange().getChange());
        assertEquals(4000, fill.getValueChange().getChange());
        assertEquals(List.of("app.Main.main()V"), ((HotSpotModel)trees.get(1).getView()).getRoot().getChildren().stream().map(Object::toString).toList());
    }

    private static Path snapshot(Path file, int rate, int allocations) throws Exception {
        SessionConnection connection = new SessionConnection(1_000_000L);
        for (int i = 0; i < 3000; i++) {
            connection.accept(new StackSample(i, 1, "main", "RUNNABLE", FRAMES.subList(1, 2)));
        }
        connection.accept(new StackSample(3000, 1, "main", "RUNNABLE", FRAMES));
        connection.getAllocations().setRate(rate);
        for (int i = 0; i < allocations; i++) {
            connection.getAllocations().accept(new AllocationSample(i, 1, "[B", 1000, FRAMES));
        }
        connection.save(file);
        return file;
    }
}
