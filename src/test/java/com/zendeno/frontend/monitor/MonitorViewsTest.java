/*
 * Runs end to end against a ContendingProgram started as a separate process, where a thread named
 * "contender" blocks on a monitor held by a thread named "holder". The process, the SessionFrame
 * attached to it and its ProfilerView are created once and shared by both tests. One test takes
 * thread dumps until the contender appears, then checks its state, owner, both stacks and the
 * Blocking filter. The other starts recording and checks the block events, their per-thread count
 * in the statistics table, and the jump from statistics to the history table. Swing state is read
 * and changed only through GuiUtils on the event dispatch thread.
 */
package com.zendeno.frontend.monitor;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.core.comm.ContendingProgram;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.monitors.MonitorRecord;
import com.zendeno.core.monitors.ThreadState;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.common.view.table.ColumnTableModel;
import com.zendeno.frontend.common.view.table.detail.DataTableView;
import com.zendeno.frontend.monitor.dump.AbstractStackTraceView;
import com.zendeno.frontend.monitor.dump.StackTraceModel;
import com.zendeno.frontend.views.ProfilerView;
import com.zendeno.frontend.views.monitors.history.MonitorHistoryView;
import com.zendeno.frontend.views.stack.ListModelHelper;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;

import static com.zendeno.frontend.ProfilerSkillTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MonitorViewsTest {
    /**
     * Shared across tests; set in attachToContendingProgram and released in close.
     */
    private static Process program;
    private static SessionFrame frame;
    private static ProfilerView profilerView;

    @BeforeAll
    static void attachToContendingProgram(@TempDir Path dir) throws Exception {
        // Configuration comes from a fresh temporary directory before the session frame is built.
        ProfilerConfig.load(dir.toFile());
        program = ProfiledProgram.start(ContendingProgram.class.getName());
        SessionConnection connection = SessionConnection.connect(ProfiledProgram.attach(program), 10);
        // Built on the event dispatch thread as a Swing frame; it is given the live connection and
        // the process id.
        frame = GuiUtils.callOnEdt(() -> new SessionFrame("session", new ListedSession(), connection, program.pid()));
        profilerView = frame.getMainPanel().getViewRegistry().getView(ProfilerView.class);
    }

    @AfterAll
    static void close() {
        // The session is closed on the event dispatch thread before the process it watches is
        // destroyed.
        GuiUtils.runOnEdt(frame.getMainPanel()::closeCurrentSession);
        program.destroy();
    }

    @Test
    void dumpShowsBlockedThreadWithOwnerAndBothStacks() throws Exception {
        AbstractStackTraceView view = profilerView.getCurrentMonitorsView();
        // Up to 20 dumps 500 ms apart, about 10 seconds, stopping as soon as the contender is
        // listed, because the two threads take time to reach the contended state.
        for (int i = 0; i < 20 && rowOf(view, "contender") < 0; i++) {
            GuiUtils.runOnEdt(() -> profilerView.getDumpAction().actionPerformed(null));
            Thread.sleep(500);
        }
        int row = rowOf(view, "contender");
        // The row is read through the model, which gives each record with its state and owner.
        MonitorRecord record = ((StackTraceModel)view.getTable().getModel()).getRowAt(row);
        assertEquals(ThreadState.BLOCKED, record.state());
        assertEquals("holder", record.ownerName());

        // Selecting the row fills the waiting and owning stack lists, which frames then reads by
        // component name.
        GuiUtils.runOnEdt(() -> view.getTable().setRowSelectionInterval(row, row));
        assertTrue(frames(view, AbstractStackTraceView.WAITING_STACK_NAME).contains("com.zendeno.core.comm.ContendingProgram.loop"));
        List<String> owning = frames(view, AbstractStackTraceView.OWNING_STACK_LIST_NAME);
        // The owner's innermost frame is Thread.sleep, so the lock is held while that thread
        // sleeps.
        assertTrue(owning.getFirst().startsWith("java.lang.Thread.sleep"), "the owner sleeps holding the lock");
        assertTrue(owning.contains("com.zendeno.core.comm.ContendingProgram.loop"));

        // Clicking the Blocking check box clears it, so blocked threads leave the table and rowOf
        // gives -1.
        GuiUtils.runOnEdt(() -> ((JCheckBox)find(view, c -> c instanceof JCheckBox box && box.getText().equals("Blocking"))).doClick());
        assertEquals(-1, rowOf(view, "contender"), "blocked threads are hidden without the choice Blocking");
    }

    @Test
    void recordingListsBlockEventsCountsThemAndShowsThreadInHistory() throws Exception {
        MonitorHistoryView view = frame.getMainPanel().getViewRegistry().getViewManager().getView(MonitorHistoryView.class);
        GuiUtils.runOnEdt(() -> profilerView.getRecordingAction().actionPerformed(null));
        // Polls up to 100 times at 200 ms, about 20 seconds, for the first recorded event of the
        // contender.
        for (int i = 0; i < 100 && rowOf(view, "contender") < 0; i++) {
            Thread.sleep(200);
        }
        MonitorRecord event = ((StackTraceModel)view.getTable().getModel()).getRowAt(rowOf(view, "contender"));
        assertEquals(ThreadState.BLOCKED, event.state());
        assertTrue(event.duration() >= 1_000_000L, "events of at least the blocking threshold");

        // dataChanged refreshes the statistics before they are read.
        GuiUtils.runOnEdt(view::dataChanged);
        // The statistics table is the one JTable in the view whose model is a ColumnTableModel;
        // column 0 holds the thread name and column 2 holds the block count.
        JTable statistics = GuiUtils.callOnEdt(() -> (JTable)find(view, c -> c instanceof JTable table && table.getModel() instanceof ColumnTableModel));
        ColumnTableModel<?> model = (ColumnTableModel<?>)statistics.getModel();
        int row = GuiUtils.callOnEdt(() -> {
            for (int i = 0; i < model.getRowCount(); i++) {
                if (model.getValueAt(i, 0).equals("contender")) {
                    return i;
                }
            }
            return -1;
        });
        assertTrue((Integer)model.getValueAt(row, 2) > 0, "the blocks are counted");

        // Selection and toolbar action run in one event-dispatch pass, so the action sees the
        // selected statistics row and selects that thread's event in the history table.
        GuiUtils.runOnEdt(() -> {
            statistics.setRowSelectionInterval(row, row);
            view.getToolbarAction().actionPerformed(null);
        });
        int selected = GuiUtils.callOnEdt(() -> view.getTable().getSelectedRow());
        assertEquals("contender", ((StackTraceModel)view.getTable().getModel()).getRowAt(selected).threadName());
    }

    /**
     * Returns the first model row whose thread name matches, or -1. It reads on the event dispatch
     * thread because dumps and events keep changing the model.
     */
    private static int rowOf(DataTableView<?> view, String threadName) {
        return GuiUtils.callOnEdt(() -> {
            StackTraceModel model = (StackTraceModel)view.getTable().getModel();
            for (int row = 0; row < model.getRowCount(); row++) {
                if (model.getRowAt(row).threadName().equals(threadName)) {
                    return row;
                }
            }
            return -1;
        });
    }

    /**
     * Collects class.method for every entry of the named stack list in list order, so index 0 is
     * the innermost frame, which the Thread.sleep check relies on.
     */
    private static List<String> frames(Container view, String listName) {
        return GuiUtils.callOnEdt(() -> {
            JList<?> list = (JList<?>)find(view, c -> c instanceof JList && listName.equals(c.getName()));
            List<String> frames = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                ListModelHelper.Entry entry = (ListModelHelper.Entry)list.getModel().getElementAt(i);
                frames.add(entry.frame().className() + "." + entry.frame().methodName());
            }
            return frames;
        });
    }
}
