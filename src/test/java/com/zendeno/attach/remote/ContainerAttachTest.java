/*
 * Checks container attach from several sides: attaching to a JVM in a Docker container through the
 * attach dialogs, listing Kubernetes namespaces and then their containers, the command line an SSH
 * netcat runs, the error for a missing Docker command, and the refusal of a downloaded agent whose
 * checksum does not match. The tests point CommandBuilder's system properties at scripts copied
 * from stubs/bin into the JUnit temporary folder, and describe containers in text files there.
 * Each test clears the property it set in finally, because system properties outlive the test. The
 * Docker test drives Swing with whenShown, which polls the open windows on the event thread, and
 * with indexOf, which finds a JVM's row by its pid.
 */
package com.zendeno.attach.remote;

import com.install4j.runtime.installer.helper.content.Downloader;
import com.sun.net.httpserver.HttpServer;
import com.welneria.remote.ssh.client.SshSession;
import com.welneria.util.remote.ssh.exec.SshCommand;
import com.welneria.framework.gui.GuiUtils;
import com.zendeno.attach.AgentConnection;
import com.zendeno.attach.JvmDescriptor;
import com.zendeno.attach.jfr.JfrCallback;
import com.zendeno.attach.remote.command.CommandBuilder;
import com.zendeno.common.Platform;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.ProfilerSkillTest;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.attach.AttachDialog;
import com.zendeno.frontend.attach.ContainerAttachDialog;
import com.zendeno.frontend.connect.ContainerTypeDialog;
import com.zendeno.frontend.ui.actions.AttachAction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JRadioButton;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Docker and Kubernetes through the stand-in commands of stubs/bin, whose containers are folders
 * of the temporary directory.
 */
class ContainerAttachTest {
    /**
     * Callbacks for ensureAgent: a plain Downloader, phases ignored, and uploadAgent hands the
     * message back unchanged without using the tar.
     */
    private static final AgentInstaller.AttachCallbacks CALLBACKS = new AgentInstaller.AttachCallbacks() {
        @Override
        public Downloader createDownloader() {
            return new Downloader();
        }

        @Override
        public void onPhase(AgentInstaller.Phase phase, long currentCount, long totalCount) {
        }

        @Override
        public String uploadAgent(String message, File tar, Platform platform) {
            return message;
        }
    };

    /**
     * JUnit gives each test method a fresh folder, and standIn and the settings write into it.
     */
    @TempDir
    Path dir;

    /**
     * The stand-in command beside its description, set as the program's command.
     */
    private void standIn(String command, String property, String description) throws IOException {
        // COPY_ATTRIBUTES keeps the file's permissions, so the copy can still be run as a command.
        Files.copy(Path.of("stubs/bin", command), dir.resolve(command), StandardCopyOption.COPY_ATTRIBUTES);
        // The description goes to a file named containers for docker and pods for any other
        // command, beside the script; the Docker test later rewrites containers to stop its
        // container.
        Files.writeString(dir.resolve(command.equals("docker") ? "containers" : "pods"), description);
        // Callers must clear this property in finally, or later tests would still run the copied
        // script.
        System.setProperty(property, dir.resolve(command).toString());
    }

    @Test
    void attachesToJvmInDockerContainer() throws Exception {
        // Folder of the test classes; its parent holds the attach folder that agent-install is
        // given.
        File testClasses = new File(ProfiledProgram.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Process install = new ProcessBuilder("stubs/bin/agent-install", new File(testClasses.getParentFile(), "attach").getPath(), dir.resolve("install").toString()).inheritIO().start();
        // A nonzero exit would leave the install folder incomplete and make every later step fail.
        assertEquals(0, install.waitFor());
        // The install folder is set before the settings are loaded, both inside the temporary
        // folder.
        ProfilerConfig.setInstallDir(dir.resolve("install").toFile());
        ProfilerConfig.load(dir.resolve("settings").toFile());
        Path container = Files.createDirectory(dir.resolve("web"));
        // Container c1 runs as web in the web folder and c2 has exited, so only web should be
        // offered in the dialog.
        String description = "c1 web running " + container + " java -cp classes ProfiledProgram\nc2 old exited " + container + " java -jar old.jar\n";
        standIn("docker", CommandBuilder.DOCKER_PROPERTY, description);
        Process program = ProfiledProgram.start(ProfiledProgram.class.getName());
        try {
            // Reading "ready" waits until the program has started its loop, so its pid can be
            // found once the dialogs list JVMs.
            assertEquals("ready", new BufferedReader(new InputStreamReader(program.getInputStream())).readLine());
            AttachDialog attachDialog = GuiUtils.callOnEdt(() -> new AttachDialog(null));
            // invokeLater instead of callOnEdt, so this thread is not held while the click runs
            // and can go on to poll for the dialog it opens.
            EventQueue.invokeLater(() -> ((JButton)ProfilerSkillTest.find(attachDialog, c -> AttachDialog.CONTAINER_BUTTON.equals(c.getName()))).doClick());
            whenShown(ContainerTypeDialog.class, dialog -> true, dialog -> {
                JList<?> containers = (JList<?>)ProfilerSkillTest.find(dialog, c -> c instanceof JList);
                // The exited container c2 must be filtered out of the list.
                assertEquals(1, containers.getModel().getSize(), "only the running container is listed");
                assertEquals("web", ((ContainerTarget)containers.getModel().getElementAt(0)).getName());
                ((JRadioButton)ProfilerSkillTest.find(dialog, c -> c instanceof JRadioButton && !((JRadioButton)c).isSelected())).doClick();
                containers.setSelectedIndex(0);
                // The default button confirms the dialog with the chosen container.
                dialog.getRootPane().getDefaultButton().doClick();
            });
            // The pid as text, the form JvmDescriptor.getId is compared with.
            String pid = String.valueOf(program.pid());
            // The condition waits until the program's pid is in the list, since the dialog may
            // show before its JVM list is filled.
            whenShown(ContainerAttachDialog.class, dialog -> indexOf(dialog, pid) >= 0, dialog -> {
                ((JList<?>)ProfilerSkillTest.find(dialog, c -> c instanceof JList)).setSelectedIndex(indexOf(dialog, pid));
                dialog.onOpenRequested();
            });
            // Polls up to 100 times, 100 ms apart, about 10 seconds, until the attach dialog
            // reports a selected JVM.
            for (int i = 0; i < 100 && GuiUtils.callOnEdt(attachDialog::getSelectedJvm) == null; i++) {
                Thread.sleep(100);
            }
            // The web folder serves as the container's file system, so the agent installed into it
            // lands under .zendeno16 there.
            assertTrue(Files.isExecutable(container.resolve(".zendeno16/agent/zendeno16/bin/jpenable")), "the agent is installed in the container");
            ShellPaths installer = attachDialog.getAttachSource();
            JvmDescriptor jvm = attachDialog.getSelectedJvm();
            assertEquals(pid, jvm.getId());
            // One-element array, so the anonymous callback can hand the saved file back to the
            // test.
            File[] recording = new File[1];
            JfrCallback saved = new JfrCallback() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onSaved(File file) {
                    recording[0] = file;
                }
            };
            // Called once with true and once with false; the assertion below expects onSaved to
            // have delivered a non-empty file by then.
            installer.runJfrOperation(jvm, true, saved);
            installer.runJfrOperation(jvm, false, saved);
            assertTrue(recording[0].length() > 0, "the recording made in the container is downloaded");
            // The recording named after the pid must not remain under /tmp.
            assertFalse(Files.exists(Path.of("/tmp/zendeno_" + jvm.getId() + ".jfr")), "and removed there");
            AgentConnection agent = installer.attach(jvm);
            // openSession throws IOException, which the lambda rethrows unchecked.
            SessionFrame frame = GuiUtils.callOnEdt(() -> {
                try {
                    return AttachAction.openSession(agent, installer);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            SessionConnection connection = frame.getMainPanel().getConnection();
            connection.startCpuRecording();
            // Waits up to 300 times 100 ms, about 30 seconds, until a thread named main has
            // arrived through the connection.
            for (int i = 0; i < 300 && connection.getThreads().stream().noneMatch(t -> t.getName().equals("main")); i++) {
                Thread.sleep(100);
            }
            assertTrue(connection.getThreads().stream().anyMatch(t -> t.getName().equals("main")), "samples come through the tunnel");
            // The session is closed before the container's state is changed below.
            GuiUtils.runOnEdt(() -> frame.getMainPanel().closeCurrentSession());

            // Turning "web running" into "web exited" makes the listing report the container as
            // stopped, so listJvms must throw ContainerNotRunningException and hasContainer turn
            // false.
            Files.writeString(dir.resolve("containers"), description.replace("web running", "web exited"));
            assertThrows(RemoteAttachException.ContainerNotRunningException.class, installer::listJvms);
            assertFalse(installer.hasContainer(), "a stopped container is left");
        } finally {
            // Ends the program and clears the property even when an assertion failed.
            program.destroy();
            System.clearProperty(CommandBuilder.DOCKER_PROPERTY);
        }
    }

    /**
     * Waits until a window of the type shows what the condition wants, then acts on it, all in the
     * event thread.
     */
    private static <T extends Window> void whenShown(Class<T> type, Predicate<T> condition, Consumer<T> action) throws Exception {
        // Up to 300 tries, 100 ms apart, about 30 seconds in all.
        for (int i = 0; i < 300; i++) {
            // The scan, the test and the action run in one event-thread call, so the window cannot
            // change between the check and the action on it.
            boolean done = GuiUtils.callOnEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (type.isInstance(window) && window.isVisible() && condition.test(type.cast(window))) {
                        action.accept(type.cast(window));
                        return true;
                    }
                }
                return false;
            });
            if (done) {
                return;
            }
            Thread.sleep(100);
        }
        // Reached only when no matching visible window appeared in time.
        fail(type.getSimpleName() + " did not show");
    }

    /**
     * The row of the JVM with the id in the dialog's list, -1 while it is not listed.
     */
    private static int indexOf(ContainerAttachDialog dialog, String id) {
        // Takes the first JList in the dialog and casts its elements to JvmDescriptor, so the list
        // must hold only JVMs.
        JList<?> list = (JList<?>)ProfilerSkillTest.find(dialog, c -> c instanceof JList);
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (((JvmDescriptor)list.getModel().getElementAt(i)).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    void listsKubernetesNamespacesThenRunningContainersOfPod() throws Exception {
        // Three lines: app running and init waiting in namespace default and pod backend, and main
        // running in namespace shop and pod web.
        standIn("kubectl", CommandBuilder.KUBECTL_PROPERTY, "default backend app running " + dir + "\ndefault backend init waiting " + dir + "\nshop web main running " + dir + "\n");
        try {
            RemoteAgentInstaller installer = new RemoteAgentInstaller(ContainerType.KUBERNETES, null);
            ContainerAttacher.ContainerSpec spec = new ContainerAttacher.ContainerSpec("--context test", true, "");
            // Called with the spec alone, it gives one entry per namespace, default once despite
            // its two lines, then shop, each marked namespace-only.
            List<ContainerTarget> namespaces = installer.findContainers(spec);
            assertEquals(List.of("default", "shop"), namespaces.stream().map(namespace -> ((KubernetesContainer)namespace).getNamespace()).toList());
            assertTrue(namespaces.getFirst().isNamespaceOnly());
            // Called with a namespace entry, it gives that namespace's running containers only, so
            // init is dropped; the key joins namespace, pod and container with "|".
            List<ContainerTarget> containers = installer.findContainers(spec, namespaces.getFirst());
            assertEquals(List.of("default|backend|app"), containers.stream().map(ContainerTarget::getKey).toList());
        } finally {
            System.clearProperty(CommandBuilder.KUBECTL_PROPERTY);
        }
    }

    @Test
    void sshNetcatRunsTheHelperOfTheAgentDirectory() throws Exception {
        List<String> commands = new ArrayList<>();
        // Records each command instead of sending it, and answers with a local shell that prints
        // two marker lines and then waits in read, keeping the process alive until it is closed.
        SshSession session = new SshSession("host", null) {
            @Override
            public SshCommand runCommand(String command, boolean pty) throws IOException {
                commands.add(command);
                return new SshCommand(new ProcessBuilder("sh", "-c", "printf 'JPNETCAT_CONNECTING\\nJPNETCAT_READY\\n'; read answer").start());
            }
        };
        // The agent folder ends with a slash; the expected command below shows that no second
        // slash is added.
        Netcat.createSshNetcat(session, "/home/dev/", "linux-x64").connect(8849, false).close();
        // Agent folder, then .zendeno16/agent/zendeno16/bin/, the platform, jpnetcat and the port.
        assertEquals("/home/dev/.zendeno16/agent/zendeno16/bin/linux-x64/jpnetcat 8849", commands.getFirst());
    }

    @Test
    void missingDockerIsReported() {
        // Points at a path in the temporary folder where no file was written.
        System.setProperty(CommandBuilder.DOCKER_PROPERTY, dir.resolve("docker").toString());
        try {
            RemoteAgentInstaller installer = new RemoteAgentInstaller(ContainerType.DOCKER, null);
            assertThrows(DockerContainerProvider.DockerNotFoundException.class, () -> installer.findContainers(DockerContainerProvider.EMPTY_SPEC));
        } finally {
            System.clearProperty(CommandBuilder.DOCKER_PROPERTY);
        }
    }

    @Test
    void downloadedAgentWithWrongChecksumIsRefused() throws Exception {
        // A folder this test never creates, so no agent file is there beforehand and ensureAgent
        // has to download.
        ProfilerConfig.setInstallDir(dir.resolve("no-install").toFile());
        ProfilerConfig.load(dir.resolve("settings").toFile());
        String name = AgentInstaller.agentFile(Platform.LINUX_X86, false).getName();
        // Port 0 takes a free port, bound to the loopback address only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Any path ending in .sha256 gets a short text; every other path gets 1,200,000 zero
            // bytes.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".sha256") ? "0123abcd\n".getBytes() : new byte[1_200_000];
            // Status 200 only for paths that contain the agent file's name, 404 otherwise; the
            // body is sent in both cases.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains(name) ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Base URL from the loopback address and the port the server took, ending with a slash.
        System.setProperty(AgentInstaller.DOWNLOAD_URL_PROPERTY, "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
        try {
            RemoteAttachException.DownloadException refused = assertThrows(RemoteAttachException.DownloadException.class, () -> AgentInstaller.ensureAgent(CALLBACKS, Platform.LINUX_X86));
            // The detail is shown as the failure message if it lacks the phrase.
            assertTrue(refused.getDetail().contains("does not match"), refused.getDetail());
            // A refused download must leave no agent file behind.
            assertFalse(AgentInstaller.agentFile(Platform.LINUX_X86, false).exists());
        } finally {
            server.stop(0);
            System.clearProperty(AgentInstaller.DOWNLOAD_URL_PROPERTY);
        }
    }
}
