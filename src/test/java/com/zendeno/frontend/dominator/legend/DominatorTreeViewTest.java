/*
 * Allocates three Holder objects with large long arrays, dumps the live heap of this JVM and reads
 * it into one HeapSnapshot shared by all tests. The tests then check a DominatorTreeView on that
 * snapshot. createView clears every grouping checkbox, so each test starts ungrouped. One test
 * checks the retained sizes of Holder objects and grouping by class; the other checks zooming into
 * the sunburst's first segment and the class-loader legend.
 */
package com.zendeno.frontend.dominator.legend;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.welneria.framework.gui.GuiUtils;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.core.heap.HeapEntry;
import com.zendeno.core.heap.HeapSnapshot;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.ReferenceNode;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.views.heapwalker.HeapWalkerSession;
import com.zendeno.frontend.views.heapwalker.ObjectSet;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.HeapTreeNode;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.ReferenceEntryNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import static com.zendeno.frontend.ProfilerSkillTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DominatorTreeViewTest {
    /**
     * Kept in a static list so the holders stay reachable and appear in a dump of live objects.
     */
    private static final List<Holder> HOLDERS = new ArrayList<>();
    @TempDir
    static Path dir;
    private static HeapSnapshot snapshot;

    static class Holder {
        final long[] data;

        Holder(int length) {
            data = new long[length];
        }
    }

    @BeforeAll
    static void dumpHeap() throws Exception {
        // Loads settings from the temporary directory before any view reads them.
        ProfilerConfig.load(dir.toFile());
        // The arrays hold 3,000,000, 2,000,000 and 1,000,000 longs, that is 24, 16 and 8 million
        // bytes of data.
        for (int length : new int[] {3_000_000, 2_000_000, 1_000_000}) {
            HOLDERS.add(new Holder(length));
        }
        Path file = dir.resolve("test.hprof");
        // true restricts the dump to live objects; dumpHeap fails if the file already exists,
        // which a fresh temporary directory rules out.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.toString(), true);
        snapshot = HeapSnapshot.read(file.toFile());
    }

    /**
     * A view without grouping: a new view starts with the grouping chosen last.
     */
    private static DominatorTreeView createView() {
        return GuiUtils.callOnEdt(() -> {
            DominatorTreeView view = new DominatorTreeView(new HeapWalkerSession(snapshot, ObjectSet.allObjects(snapshot)));
            for (String name : List.of(GroupingOptionsPanel.CLASS_LOADERS_GROUPING, GroupingOptionsPanel.CLASSES_GROUPING, GroupingOptionsPanel.CONTAINERS_GROUPING)) {
                // Each grouping checkbox is found by its component name and clicked only if it is
                // selected, so clicking always turns it off.
                JCheckBox box = (JCheckBox)find(view.getGroupingPanel(), c -> name.equals(c.getName()));
                if (box.isSelected()) {
                    box.doClick();
                }
            }
            return view;
        });
    }

    @Test
    void biggestObjectsShowWhatTheyRetainAndGroupByClass() {
        DominatorTreeView view = createView();
        JTree tree = view.getTreeComponent();

        // Takes the first top-level Holder. The size check on its array holds only if the holder
        // with the 3,000,000-long array is listed before the other two.
        HeapTreeNode holder = GuiUtils.callOnEdt(() -> topLevel(tree).stream().filter(node -> node.getObject().getClassName().equals(Holder.class.getName())).findFirst().orElseThrow());
        GuiUtils.runOnEdt(() -> tree.expandPath(new TreePath(holder.getPath())));
        HeapEntry data = ((ReferenceEntryNode)holder.getFirstChild()).getEntry();
        assertEquals("data", data.getLabel());
        assertEquals("long[]", data.getObject().getClassName());
        assertTrue(data.getObject().getShallowSize() >= 3_000_000L * 8);
        // The array is referenced only by its holder, so the holder retains exactly its own
        // shallow size plus the array's.
        assertEquals(holder.getObject().getShallowSize() + data.getObject().getShallowSize(), holder.getObject().getRetainedSize());

        GuiUtils.runOnEdt(() -> ((JCheckBox)find(view.getGroupingPanel(), c -> GroupingOptionsPanel.CLASSES_GROUPING.equals(c.getName()))).doClick());
        // With class grouping on, the Holder entry at the top level is a ReferenceNode that stands
        // for all instances.
        ReferenceNode group = (ReferenceNode)GuiUtils.callOnEdt(() -> topLevel(tree).stream().map(HeapTreeNode::getObject).filter(node -> node.getClassName().equals(Holder.class.getName())).findFirst().orElseThrow());
        assertEquals(3, group.getInstanceCount());
        // The expected value is 6,000,000 × 8 = 48,000,000 bytes of array data. The delta of 3 ×
        // 64 = 192 bytes allows for the holders' own sizes and the array headers.
        assertEquals(HOLDERS.stream().mapToLong(h -> h.data.length * 8L).sum(), group.getRetainedSize(), 3 * 64);
        assertTrue(group.getMembers().stream().mapToLong(ObjectNode::getRetainedSize).sum() == group.getRetainedSize());
    }

    @Test
    void sunburstZoomsIntoTheBiggestObjectAndShowsTheGroupingLegend() {
        DominatorTreeView view = createView();
        SunburstPanel sunburst = (SunburstPanel)find(view, c -> c instanceof SunburstPanel);
        // The sunburst tab is selected before its items are read.
        GuiUtils.runOnEdt(() -> ((JTabbedPane)sunburst.getParent()).setSelectedComponent(sunburst));
        SunburstNode biggest = sunburst.getItems().getFirst();
        String description = biggest.getDescription().toHtml();
        assertTrue(description.contains(" bytes") && description.contains(Messages.getString("percent.of.heap")), description);

        JComponent chart = (JComponent)find(sunburst, c -> "sunburstChart".equals(c.getName()));
        GuiUtils.runOnEdt(() -> {
            // At 500 × 500 the chart's centre is at (250, 250).
            chart.setSize(500, 500);
            // a double click into the middle of the first segment of the innermost ring
            double angle = Math.toRadians(90 + 360 * biggest.getExtent() / 2);
            int x = (int)(250 + 70 * Math.cos(angle));
            // Screen y grows downwards, so the sine is subtracted; 70 px is the click's distance
            // from the centre.
            int y = (int)(250 - 70 * Math.sin(angle));
            // A MOUSE_CLICKED event with a click count of 2 is dispatched straight to the chart.
            chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 2, false, MouseEvent.BUTTON1));
        });
        assertEquals(1, sunburst.getZoomStack().size());
        assertFalse(sunburst.getItems().isEmpty());
        // After one zoom, every item that is a HeapTreeNode must be a child of the zoomed node;
        // items of other kinds are not checked.
        assertTrue(sunburst.getItems().stream().allMatch(item -> !(item.getNode() instanceof HeapTreeNode) || item.getNode().getParent() == biggest.getNode()));

        GuiUtils.runOnEdt(() -> ((JCheckBox)find(view.getGroupingPanel(), c -> GroupingOptionsPanel.CLASS_LOADERS_GROUPING.equals(c.getName()))).doClick());
        // Turning class-loader grouping on must colour at least one item with CLASS_LOADER_COLOR
        // and add the legend label.
        assertTrue(sunburst.getItems().stream().anyMatch(item -> item.getColor().equals(DominatorTreeView.CLASS_LOADER_COLOR)));
        assertTrue(GuiUtils.callOnEdt(() -> labels(sunburst).contains(Messages.getString("sunburst.legend.class.loaders"))));
    }

    /**
     * Collects label texts depth-first. A JLabel is not searched further, although it is also a
     * Container.
     */
    private static List<String> labels(Container container) {
        List<String> texts = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel label) {
                texts.add(label.getText());
            } else if (component instanceof Container child) {
                texts.addAll(labels(child));
            }
        }
        return texts;
    }

    /**
     * Reads only the root's direct children, cast to HeapTreeNode, without expanding anything.
     */
    private static List<HeapTreeNode> topLevel(JTree tree) {
        List<HeapTreeNode> nodes = new ArrayList<>();
        TreeNode root = (TreeNode)tree.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            nodes.add((HeapTreeNode)root.getChildAt(i));
        }
        return nodes;
    }
}
