/*
 * Checks the GC probe end to end against a real profiled JVM. The test connects, opens a
 * SessionFrame, collects GC samples through a message listener and telemetry through a
 * ProbeTimeLineView subclass, and forces collections with jcmd. It then checks that the events
 * table has one row per sample and that the telemetry has one heap-before value per distinct
 * millisecond. Finally, a range dragged on a time axis must filter the table, and the events
 * panel's button must clear that filter again.
 */
package com.zendeno.frontend.gctelemetry;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.agent.util.collections.IntList;
import com.zendeno.config.ListedSession;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.comm.messages.GcMessage;
import com.zendeno.core.comm.messages.TelemetryMessage;
import com.zendeno.core.data.GcSample;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.charts.time.axis.TimeAxis;
import com.zendeno.frontend.views.probes.builtin.events.EventsView;
import com.zendeno.frontend.views.probes.builtin.panels.EventsPanel;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import static com.zendeno.frontend.ProfilerSkillTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GcProbeTest {

    @Test
    void collectionsShowAsTelemetriesAndDraggedRangeFiltersEvents() throws Exception {
        Process program = ProfiledProgram.start(ProfiledProgram.class.getName());
        try {
            SessionConnection connection = SessionConnection.connect(ProfiledProgram.attach(program), 10);
            SessionFrame frame = GuiUtils.callOnEdt(() -> new SessionFrame("session", new ListedSession(), connection, program.pid()));
            MainPanel mainPanel = frame.getMainPanel();
            GcProbeViewHost host = mainPanel.getViewRegistry().getView(GcProbeViewHost.class);
            EventsPanel events = (EventsPanel)host.getView(EventsView.class);
            // The listener and the telemetry override may run on a thread other than the test's,
            // so both lists are copy-on-write and can be read safely while they are being filled.
            List<GcSample> samples = new CopyOnWriteArrayList<>();
            AtomicInteger messages = new AtomicInteger();
            mainPanel.getConnection().addMessageListener(GcMessage.class, event -> {
                messages.incrementAndGet();
                samples.addAll(((GcMessage)event.getMessage()).getSamples());
            });
            List<TelemetryMessage> telemetries = new CopyOnWriteArrayList<>();
            // The anonymous subclass records every telemetry message and then passes it on, so the
            // normal drawing is kept.
            ProbeTimeLineView timeLine = GuiUtils.callOnEdt(() -> new ProbeTimeLineView(host) {
                @Override
                protected void addTelemetryData(TelemetryMessage message) {
                    telemetries.add(message);
                    super.addTelemetryData(message);
                }
            });
            // The time line and the host are activated on the event thread so the probe starts
            // sending data.
            GuiUtils.runOnEdt(() -> {
                timeLine.onActivate();
                host.setActive(true);
            });

            // once the agent sends, two collections by jcmd, and any the program makes itself
            for (int i = 0; i < 100 && messages.get() == 0; i++) {
                Thread.sleep(100);
            }
            for (int i = 0; i < 2; i++) {
                // jcmd is taken from the running JDK's bin directory. waitFor finishes each GC.run
                // before the next one starts.
                new ProcessBuilder(new File(System.getProperty("java.home"), "bin/jcmd").getPath(), String.valueOf(program.pid()), "GC.run").start().waitFor();
            }
            // Allows up to about 12 s for at least two samples to arrive.
            for (int i = 0; i < 60 && samples.size() < 2; i++) {
                Thread.sleep(200);
            }
            GuiUtils.runOnEdt(() -> host.setActive(false));
            // After deactivating, the test waits one second so that late messages are in before
            // the sample count is fixed.
            Thread.sleep(1000);
            int count = samples.size();
            JTable table = (JTable)find(events, c -> c instanceof JTable);
            assertTrue(count >= 2);
            assertEquals(count, GuiUtils.callOnEdt(table::getRowCount));

            // the used heap before the collections, in kB, is in the telemetry at their milliseconds
            List<Integer> heapBefore = new ArrayList<>();
            for (TelemetryMessage message : telemetries) {
                // The first series' value column 2 holds the used heap before GC.
                // Integer.MIN_VALUE marks the milliseconds that had no collection.
                IntList values = message.getSeries().getFirst().getValues()[2];
                for (int i = 0; i < values.size(); i++) {
                    if (values.getInt(i) != Integer.MIN_VALUE) {
                        heapBefore.add(values.getInt(i));
                    }
                }
            }
            // Samples that fall in the same millisecond are merged, so there is one heap value for
            // each distinct millisecond, not for each sample.
            assertEquals(samples.stream().map(GcTelemetryHelper::toMillis).distinct().count(), heapBefore.size());
            assertTrue(heapBefore.stream().allMatch(kB -> kB > 0));

            // a range over the first half of the time line holds the collections in it
            int firstTime = samples.stream().mapToInt(GcTelemetryHelper::toMillis).min().orElseThrow();
            int lastTime = samples.stream().mapToInt(GcTelemetryHelper::toMillis).max().orElseThrow();
            // The midpoint rounds up. For example, with first 1000 and last 1501 it is (1000 +
            // 1501 + 1) / 2 = 1251, and samples at or before 1251 count as the first half.
            long inFirstHalf = samples.stream().filter(sample -> GcTelemetryHelper.toMillis(sample) <= (firstTime + lastTime + 1) / 2).count();
            // The panel is 100 pixels wide, which gives the axis a width for mapping pixels to the
            // times firstTime through lastTime. Selecting from pixel 50 back to 0 is expected to
            // give exactly the samples counted in inFirstHalf.
            JPanel line = new JPanel();
            line.setSize(100, 10);
            TimeAxis<JPanel> axis = new TimeAxis<>(line);
            axis.setTimes(firstTime, lastTime);
            GuiUtils.runOnEdt(() -> {
                axis.getSelectionModel().setSelectionInterval(firstTime, lastTime);
                host.getView(ProbeTimeLineView.class).selectRange(50, 0, axis);
            });
            // The range must split the samples, or the row-count check below could not tell a
            // filtered table from an unfiltered one.
            assertTrue(inFirstHalf > 0 && inFirstHalf < count);
            assertEquals(inFirstHalf, (long)GuiUtils.callOnEdt(table::getRowCount));
            // Selecting a range also brings the events panel to the front of the probe section.
            assertEquals(events, host.getProbeSection().getSelectedComponent());

            // The first button in the events panel removes the range. The table shows every sample
            // again, and the axis selection is cleared.
            GuiUtils.runOnEdt(() -> ((JButton)find(events, c -> c instanceof JButton)).doClick());
            assertEquals(count, GuiUtils.callOnEdt(table::getRowCount));
            assertTrue(axis.getSelectionModel().isSelectionEmpty());
            GuiUtils.runOnEdt(mainPanel::closeCurrentSession);
        } finally {
            program.destroy();
        }
    }
}
