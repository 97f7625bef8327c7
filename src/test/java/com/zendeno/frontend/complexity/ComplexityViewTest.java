package com.zendeno.frontend.complexity;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.ChartModel;
import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.ExportOptions;
import com.welneria.framework.gui.GuiUtils;
import com.zendeno.agent.complexity.MethodRecord;
import com.zendeno.agent.complexity.PointSample;
import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.export.ExportFormat;
import com.zendeno.config.method.ComplexityConfig;
import com.zendeno.config.method.MethodKey;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.views.ComplexityHostView;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.Action;

import static com.zendeno.frontend.ProfilerSkillTest.find;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs a separate JVM that sorts lists of five sizes forever, then records the complexity of its
 * sort method. It checks the points, the fit, removing points and refitting, the exports, and
 * restoring the data.
 */
class ComplexityViewTest {

    /**
     * Sorts lists of 1000 to 5000 numbers until it is ended.
     */
    public static class SortingProgram {
        public static void main(String[] args) {
            System.out.println("ready");
            // A fixed seed makes the sorted lists the same on every run.
            Random random = new Random(1);
            while (true) {
                // Sizes 1000 to 5000 in steps of 1000 give exactly five distinct complexity
                // values, which the assertion on the recorded samples expects.
                for (int size = 1000; size <= 5000; size += 1000) {
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        list.add(random.nextInt());
                    }
                    sort(list);
                }
            }
        }

        /**
         * The MethodKey in the test names this method with the descriptor (Ljava/util/List;)V, so
         * its name and signature must stay as they are.
         */
        static void sort(List<Integer> list) {
            Collections.sort(list);
        }
    }

    @Test
    void recordsOnePointPerListSizeFitsRefitsAfterRemovalAndExports(@TempDir Path dir) throws Exception {
        // Resetting before installing keeps an application left by an earlier test from being
        // used.
        FrameworkApplication.resetInstance();
        FrameworkApplication.install(new FrontendApplication());
        ProfilerConfig.load(dir.toFile());
        Process program = ProfiledProgram.start(SortingProgram.class.getName());
        try {
            SessionConnection connection = SessionConnection.connect(ProfiledProgram.attach(program), 10);
            SessionFrame frame = GuiUtils.callOnEdt(() -> new SessionFrame("session", new ListedSession(), connection, program.pid()));
            ComplexityHostView host = frame.getMainPanel().getViewRegistry().getView(ComplexityHostView.class);
            ComplexityPanel panel = frame.getMainPanel().getViewRegistry().getViewManager().getView(ComplexityPanel.class);
            ComplexityView view = (ComplexityView)find(panel, c -> c instanceof ComplexityView);
            MethodKey sort = new MethodKey(SortingProgram.class.getName(), "sort", "(Ljava/util/List;)V");
            AbstractButton record = (AbstractButton)find(panel, c -> c instanceof AbstractButton);
            FitComboBox fits = (FitComboBox)find(view, c -> c instanceof FitComboBox);
            Chart chart = (Chart)find(view, c -> c instanceof Chart);

            // With no method selected, the lone fit entry can be chosen and the empty chart exported.
            GuiUtils.runOnEdt(() -> fits.setSelectedIndex(0));
            File empty = dir.resolve("empty.properties").toFile();
            view.export(empty, ExportFormat.PROPERTIES, new ExportOptions(false));
            assertTrue(Files.readAllLines(empty.toPath()).contains("points=0"));

            GuiUtils.runOnEdt(() -> {
                frame.setVisible(true);
                panel.applyConfig(new ComplexityConfig(sort));
                record.doClick();
            });
            // The sleep starts only once the record action reports itself selected, so the second
            // both click ends a recording that is running.
            await(() -> Boolean.TRUE.equals(record.getAction().getValue(Action.SELECTED_KEY)));
            // This gives the looping program time to call sort with every list size while
            // recording.
            Thread.sleep(1000);
            GuiUtils.runOnEdt(record::doClick);
            await(() -> !host.getRecorder().getData().getMethodRecords().isEmpty());

            MethodRecord recorded = host.getRecorder().getData().getMethodRecords().getFirst();
            // Sample order is not relied on, so the complexities are sorted before comparing.
            assertEquals(List.of(1000L, 2000L, 3000L, 4000L, 5000L), recorded.getSamples().stream().map(PointSample::getComplexity).sorted().toList());
            await(() -> fits.getSelectedFit() != null && fits.getSelectedFit().getFitType() != null);
            ChartModel points = chart.getModel("points");
            assertEquals(5, points.getPointCount());
            assertNotNull(chart.getModel(FittedSeries.FIT_NAME));

            GuiUtils.runOnEdt(() -> {
                // Selecting indexes 0 to 1 removes two points, so 5 - 2 = 3 remain. The fit is
                // awaited again because removal refits.
                chart.getSelectionsForModel(points).setSelectionInterval(0, 1);
                view.getRemovePointsAction().actionPerformed(null);
            });
            await(() -> fits.getSelectedFit() != null && fits.getSelectedFit().getFitType() != null);
            assertEquals(3, points.getPointCount());

            Properties options = new Properties();
            options.setProperty("method", sort.toString());
            options.setProperty("fit", "linear");
            // Selects the method and the linear fit for the exports below. It must report success.
            assertTrue(GuiUtils.callOnEdt(() -> view.applyProperties(options, ExportFormat.CSV)));
            File csv = dir.resolve("complexity.csv").toFile();
            File properties = dir.resolve("complexity.properties").toFile();
            File html = dir.resolve("complexity.html").toFile();
            view.export(csv, ExportFormat.CSV, new ExportOptions(false));
            view.export(properties, ExportFormat.PROPERTIES, new ExportOptions(false));
            view.export(html, ExportFormat.HTML, new ExportOptions(false));
            // Four lines: the three remaining points plus one more line.
            assertEquals(4, Files.readAllLines(csv.toPath()).size());
            Properties exported = new Properties();
            exported.load(Files.newBufferedReader(properties.toPath()));
            assertEquals("3", exported.getProperty("points"));
            assertEquals("linear", exported.getProperty("fit"));
            // The HTML export refers to a chart image written beside it in the same directory.
            assertTrue(Files.readString(html.toPath()).contains("complexity_chart.png"));
            assertTrue(dir.resolve("complexity_chart.png").toFile().length() > 0);

            // Restoring brings back all five recorded points, including the two removed.
            GuiUtils.runOnEdt(() -> view.getRestoreDataAction().actionPerformed(null));
            assertEquals(5, ((ChartModel)GuiUtils.callOnEdt(() -> chart.getModel("points"))).getPointCount());
            GuiUtils.runOnEdt(frame.getMainPanel()::closeCurrentSession);
        } finally {
            program.destroy();
        }
    }

    /**
     * Polls on the EDT up to 60 times, 500 ms apart (about 30 s). It then checks once more, so a
     * timeout fails as an assertion.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !GuiUtils.callOnEdt(condition::getAsBoolean); i++) {
            Thread.sleep(500);
        }
        assertTrue(GuiUtils.callOnEdt(condition::getAsBoolean));
    }
}
