/*
 * Starts ProfiledProgram in a separate JVM, waits for it to appear in a LocalAttachPanel's
 * selector, and then uses the panel's RemoteAgentInstaller on it. The installer starts JFR and
 * attaches an agent, and a session frame is opened whose recording must fold the package filter
 * written to a temporary settings directory. Once the program is destroyed, a second attach must
 * fail. awaitListed polls the selector on the EDT and asks the panel to refresh while it waits.
 */
package com.zendeno.frontend.attach;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.attach.AgentConnection;
import com.zendeno.attach.AttachFailedException;
import com.zendeno.attach.JvmDescriptor;
import com.zendeno.attach.jfr.JfrCallback;
import com.zendeno.attach.jfr.JfrState;
import com.zendeno.attach.remote.RemoteAgentInstaller;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.filter.ConfigFormat;
import com.zendeno.config.filter.FilterConfig;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.SessionFrameTest;
import com.zendeno.frontend.calltree.CallTreeView;
import com.zendeno.frontend.ui.actions.AttachAction;
import com.zendeno.frontend.views.ComplexityHostView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

class LocalAttachPanelTest {

    @Test
    void listsAttachesAndRecordsStartedJvm(@TempDir Path settings) throws Exception {
        // The trailing dot makes the filter a package prefix, so it matches every class in
        // ProfiledProgram's package.
        String filter = ProfiledProgram.class.getPackageName() + ".";
        // The filter is added before any session opens; the check that follows the session opening
        // expects exactly this prefix in COMPACT format.
        ProfilerConfig.load(settings.toFile()).getDefaultSession().getFilters().getFilters().add(new FilterConfig(ConfigFormat.COMPACT, filter));
        File testClasses = new File(ProfiledProgram.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Points the zendeno.attachDir property at a directory named attach that sits beside the
        // test classes directory found through the code source.
        System.setProperty("zendeno.attachDir", new File(testClasses.getParentFile(), "attach").getPath());
        Process program = ProfiledProgram.start(ProfiledProgram.class.getName());
        try {
            // The child prints ready as its first line, so blocking on readLine guarantees the JVM
            // is running before the panel looks for it.
            assertEquals("ready", new BufferedReader(new InputStreamReader(program.getInputStream())).readLine());
            LocalAttachPanel panel = GuiUtils.callOnEdt(() -> new LocalAttachPanel(() -> {
            }));
            JvmDescriptor jvm = awaitListed(panel, String.valueOf(program.pid()));
            assertEquals(ProfiledProgram.class.getName(), jvm.getName());

            RemoteAgentInstaller installer = panel.getAttachModel();
            assertEquals(JfrState.IDLE, installer.getJfrState(jvm));
            // Passing true moves the JFR state from IDLE to RECORDING; onSaved fails the test
            // because starting a recording must not save anything.
            installer.runJfrOperation(jvm, true, new JfrCallback() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onSaved(File recording) {
                    fail("nothing to save yet");
                }
            });
            assertEquals(JfrState.RECORDING, installer.getJfrState(jvm));

            AgentConnection agent = installer.attach(jvm);
            assertEquals(jvm.getId(), agent.getId());
            assertTrue(agent.getPort() > 0);
            // Any exception from openSession is rethrown unchecked, wrapped in
            // IllegalStateException.
            SessionFrame frame = GuiUtils.callOnEdt(() -> {
                try {
                    return AttachAction.openSession(agent);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(frame.getMainPanel().getConnection().isLive());
            assertEquals(List.of(filter), frame.getMainPanel().getListedSession().getFilters().getPrefixes(ConfigFormat.COMPACT));
            CallTreeView view = frame.getMainPanel().getViewRegistry().getViewManager().getView(CallTreeView.class);
            GuiUtils.runOnEdt(() -> {
                frame.setVisible(true);
                frame.getMainPanel().getViewRegistry().getView(ComplexityHostView.class).getRecordingAction().actionPerformed(null);
            });
            // Waits for the main node in the call tree; it must have no compute child, because the
            // filter folds the filtered package into its caller.
            assertNull(SessionFrameTest.find(SessionFrameTest.await(view, "main"), "compute"), "the filtered package is folded into main");
            GuiUtils.runOnEdt(() -> frame.getMainPanel().closeCurrentSession());

            // destroy followed by waitFor makes sure the process has exited before the attach that
            // must throw AttachFailedException.
            program.destroy();
            program.waitFor();
            assertThrows(AttachFailedException.class, () -> installer.attach(jvm));
        } finally {
            // Runs again so the child never outlives a failed assertion; calling destroy on a
            // process that already ended has no effect.
            program.destroy();
        }
    }

    /**
     * Tries up to 100 times at 100 ms intervals, about 10 s in all, reading the selector items on
     * the EDT and matching on the pid string. fail throws, so the return only satisfies the
     * compiler.
     */
    private static JvmDescriptor awaitListed(LocalAttachPanel panel, String pid) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (JvmDescriptor jvm : GuiUtils.callOnEdt(() -> panel.getSelector().getItems())) {
                if (jvm.getId().equals(pid)) {
                    return jvm;
                }
            }
            Thread.sleep(100);
            // True for i = 19, 39, 59 and so on, so the panel is refreshed about every 2 s of
            // waiting.
            if (i % 20 == 19) {
                GuiUtils.runOnEdt(panel::refresh);
            }
        }
        return fail("JVM " + pid + " not listed");
    }
}
