/*
 * Attaches to a running program through the remote card of the attach dialog. jpenable loads the
 * agent with a listening port, and the dialog is filled with the loopback host and that port. The
 * resulting settings open a session whose threads must include main. The dialog is also expected
 * to remember the port in the remote attach memento.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.attach.AttachDialog;
import com.zendeno.frontend.settings.remote.RemoteAddressPanel;
import com.zendeno.frontend.ui.actions.AttachAction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.*;

class RemoteAttachTest {

    @Test
    void remoteCardConnectsToAgentListeningOnHostAndPort(@TempDir Path settings) throws Exception {
        ProfilerConfig.load(settings.toFile());
        File testClasses = new File(ProfiledProgram.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The attach tools are looked for in an attach directory next to the compiled test
        // classes.
        File attachDir = new File(testClasses.getParentFile(), "attach");
        System.setProperty("zendeno.attachDir", attachDir.getPath());
        int port;
        // Binding port 0 on loopback and closing the socket at once yields a port number that was
        // free at that moment.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Process program = ProfiledProgram.start(ProfiledProgram.class.getName());
        try {
            // Waiting for the ready line keeps jpenable from running before the program is up.
            assertEquals("ready", new BufferedReader(new InputStreamReader(program.getInputStream())).readLine());
            ProcessBuilder jpenable = new ProcessBuilder(new File(attachDir, "jpenable").getPath(), "--pid=" + program.pid(), "--port=" + port);
            // JAVA_HOME is set to the JVM running the test; a non-zero exit fails the test.
            jpenable.environment().put("JAVA_HOME", System.getProperty("java.home"));
            assertEquals(0, jpenable.start().waitFor());

            AttachDialog dialog = GuiUtils.callOnEdt(() -> new AttachDialog(null));
            // Selects tab 1, the remote card, fills in host and port, then requests opening, all
            // on the event thread.
            GuiUtils.runOnEdt(() -> {
                ((JTabbedPane)ProfilerSkillTest.find(dialog, c -> c instanceof JTabbedPane)).setSelectedIndex(1);
                ((JTextField)ProfilerSkillTest.find(dialog, c -> RemoteAddressPanel.HOST_FIELD.equals(c.getName()))).setText(InetAddress.getLoopbackAddress().getHostName());
                ((JTextField)ProfilerSkillTest.find(dialog, c -> RemoteAddressPanel.PORT_FIELD.equals(c.getName()))).setText(String.valueOf(port));
                dialog.onOpenRequested();
            });
            ListedSession remote = dialog.getRemoteSettings();
            assertEquals(port, ProfilerConfig.getInstance().getMementos().getRemoteAttachMemento().getPort(), "the address is remembered");

            SessionFrame frame = GuiUtils.callOnEdt(() -> {
                // The checked IOException is rethrown unchecked so it can leave the lambda.
                try {
                    return AttachAction.openRemoteSession(remote);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            SessionConnection connection = frame.getMainPanel().getConnection();
            connection.startCpuRecording();
            // Polls up to 300 times at 100 ms, about 30 seconds, until a thread named main
            // appears.
            for (int i = 0; i < 300 && connection.getThreads().stream().noneMatch(t -> t.getName().equals("main")); i++) {
                Thread.sleep(100);
            }
            assertTrue(connection.getThreads().stream().anyMatch(t -> t.getName().equals("main")));
            GuiUtils.runOnEdt(() -> frame.getMainPanel().closeCurrentSession());
        } finally {
            program.destroy();
        }
    }
}
