/*
 * Tests the link between the frontend and an IDE plugin, with IdePeer playing the IDE side. The
 * tests cover each transport, the alert shown on a protocol version mismatch, launching the IDE
 * from the start center, and profiled-package requests made on the event thread and after the IDE
 * has gone. They also check how both serializers encode methods, that listening on a busy port
 * fails cleanly, and a full run in which IDE commands open a live session and a saved snapshot,
 * switch recording on and off, and get navigation back. startProgram runs the real main method
 * with a fresh settings directory, and freePort hands out loopback port numbers.
 */
package com.zendeno.frontend.ide;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.DialogButton;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.comm.messages.GcMessage;
import com.zendeno.core.model.MethodInfo;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.ui.MainWindow;
import com.zendeno.frontend.ui.WindowManager;
import com.zendeno.frontend.ui.actions.StartCenterAction;
import com.zendeno.frontend.views.ComplexityHostView;
import com.zendeno.frontend.views.common.recording.RecordingAction;
import com.zendeno.ide.standin.IdePeer;
import com.zendeno.integrations.commands.Capabilities;
import com.zendeno.integrations.commands.ConnectedCommand;
import com.zendeno.integrations.commands.FrontendDiagnosticsRequestCommand;
import com.zendeno.integrations.commands.FrontendDiagnosticsResponseCommand;
import com.zendeno.integrations.commands.LoadSnapshotCommand;
import com.zendeno.integrations.commands.NavigationCommand;
import com.zendeno.integrations.commands.PidCommand;
import com.zendeno.integrations.commands.ProfiledPackagesRequestCommand;
import com.zendeno.integrations.commands.ProfiledPackagesResponseCommand;
import com.zendeno.integrations.commands.ProfilingCommand;
import com.zendeno.integrations.commands.SerializationData;
import com.zendeno.integrations.commands.SetProbeRecordingCommand;
import com.zendeno.integrations.commands.SetRecordingCommand;
import com.zendeno.integrations.commands.ShowAnalysisCommand;
import com.zendeno.integrations.commands.ShutdownCommand;
import com.zendeno.integrations.data.FilePath;
import com.zendeno.integrations.data.MethodDescriptor;
import com.zendeno.integrations.serialization.AbstractSession;
import com.zendeno.integrations.serialization.ByteStream;
import com.zendeno.integrations.serialization.ConnectionType;
import com.zendeno.integrations.serialization.FramedConnection;
import com.zendeno.integrations.serialization.KotlinSerializer;
import com.zendeno.integrations.serialization.KryoSocketSession;
import com.zendeno.integrations.serialization.LegacySocketConnection;
import com.zendeno.integrations.serialization.SerializationSession;
import com.zendeno.integrations.serialization.SerializationSettings;
import com.zendeno.integrations.serialization.SocketConnection;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.sun.management.UnixOperatingSystemMXBean;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.TimeoutKt;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.*;

class IdeCommunicatorTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /**
     * Binds port 0 to get a free port number and then closes the socket, so the port can be used
     * by whichever side listens next.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, LOOPBACK)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Each call gets its own temporary settings directory, and the framework singleton is reset so
     * that main can install its application again.
     */
    private static void startProgram(String... args) throws Exception {
        System.setProperty(FrontendApplication.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        FrameworkApplication.resetInstance();
        FrontendApplication.main(args);
    }

    /**
     * Starts the link with the same command-line options that main accepts.
     */
    private static IdeCommunicator link(String transport, int port) {
        return IdeLaunch.startIdeLink(new String[] {"--ide-port=" + port, "--ide-transport=" + transport});
    }

    @ParameterizedTest
    @ValueSource(strings = {"legacy", "framed", "websocket"})
    void linksToTheIdeOverEachTransport(String transport) throws Exception {
        int port = freePort();
        try (IdePeer peer = new IdePeer(transport, port, new Capabilities(true, false, false, false, 42), SerializationData.PROTOCOL_VERSION)) {
            peer.awaitReady();
            IdeCommunicator ide = link(transport, port);
            // An empty diagnostics request sent from the peer must get a diagnostics response back
            // over the chosen transport.
            peer.send(new FrontendDiagnosticsRequestCommand(""));
            assertInstanceOf(FrontendDiagnosticsResponseCommand.class, peer.receive(20));
            // The supported navigation kinds come from the capabilities the peer sent: source
            // navigation is true and bytecode navigation is false.
            assertTrue(ide.supportsSourceNavigation());
            assertFalse(ide.supportsBytecodeNavigation());
            // Shutting down the link must send a ShutdownCommand to the peer.
            ide.shutdown();
            assertInstanceOf(ShutdownCommand.class, peer.receive(20));
        }
    }

    @Test
    void versionMismatchShowsAlert() throws Exception {
        int port = freePort();
        // The peer reports a protocol version one below the program's own, which must trigger the
        // mismatch alert.
        try (IdePeer peer = new IdePeer("framed", port, new Capabilities(), SerializationData.PROTOCOL_VERSION - 1)) {
            peer.awaitReady();
            startProgram("--ide-port=" + port, "--ide-transport=framed");
            JDialog alert = awaitDialog("IDE Plugin Version Mismatch");
            SwingUtilities.invokeAndWait(alert::dispose);
        }
    }

    /**
     * Checks every window every 100 ms, for up to about 20 s, and returns the first visible dialog
     * with exactly this title. fail always throws, and its generic return type is what lets it
     * stand in the return statement.
     */
    private static JDialog awaitDialog(String title) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog dialog && dialog.isVisible() && title.equals(dialog.getTitle())) {
                    return dialog;
                }
            }
        }
        return fail("no dialog " + title);
    }

    @Test
    void startCenterAsksAndLaunchesTheIde() throws Exception {
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        // Launching the IDE then starts a child JVM that runs IdePeer's main method with the test
        // class path. The quotes keep a class path that contains spaces together as one argument.
        System.setProperty(IdeLaunch.IDE_COMMAND_PROPERTY, java + " -cp \"" + System.getProperty("java.class.path") + "\" " + IdePeer.class.getName());
        startProgram();
        MainWindow[] window = new MainWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = (MainWindow)Arrays.stream(Frame.getFrames()).filter(frame -> frame instanceof MainWindow && frame.isVisible()).findFirst().orElseThrow();
            // The action opens a modal question, so it is queued with invokeLater inside the outer
            // task instead of being run there directly.
            SwingUtilities.invokeLater(() -> new StartCenterAction(window[0]).actionPerformed(null));
        });
        JDialog question = awaitDialog(window[0].getTitle());
        // The child processes are recorded before the answer is given, so the IDE process can be
        // told apart as the new child.
        List<ProcessHandle> before = ProcessHandle.current().children().toList();
        // The dialog's first content component is the JOptionPane, and setting PROCEED as its
        // value answers the question.
        SwingUtilities.invokeAndWait(() -> ((JOptionPane)question.getContentPane().getComponent(0)).setValue(DialogButton.PROCEED));
        ProcessHandle ide = null;
        for (int i = 0; i < 200 && ide == null; i++) {
            Thread.sleep(100);
            ide = ProcessHandle.current().children().filter(child -> !before.contains(child)).findFirst().orElse(null);
        }
        assertNotNull(ide);
        // The launched IDE process is destroyed so it does not outlive the test.
        ide.destroy();
    }

    @Test
    void profiledPackagesRequestWaitsForTheIdeOnTheEventThread() throws Exception {
        int port = freePort();
        try (IdePeer peer = new IdePeer("websocket", port, new Capabilities(false, false, false, true, 0), SerializationData.PROTOCOL_VERSION)) {
            IdeCommunicator ide = link("websocket", port);
            // Polls every 100 ms, for up to about 20 s, until the link knows that the IDE can
            // calculate profiled packages.
            for (int i = 0; i < 200 && !ide.supportsProfiledPackagesCalculator(); i++) {
                Thread.sleep(100);
            }
            LoadSnapshotCommand session = new LoadSnapshotCommand("s", "s", new String[0], new String[0], false, null, new FilePath("none"), false, false, false);
            Object[] packages = new Object[1];
            // The request runs on the event thread through invokeAndWait, started from a separate
            // thread. This leaves the test thread free to play the IDE and answer. The result, or
            // any exception, is stored in packages[0].
            Thread request = new Thread(() -> {
                try {
                    SwingUtilities.invokeAndWait(() -> packages[0] = ide.listProfiledPackages(session));
                } catch (Exception e) {
                    packages[0] = e;
                }
            });
            request.start();
            ProfiledPackagesRequestCommand asked = (ProfiledPackagesRequestCommand)peer.receive(20);
            peer.send(new ProfiledPackagesResponseCommand("s", asked.getRequestId(), List.of("com.example")));
            // If the join times out, packages[0] stays null and the assertion fails instead of the
            // test hanging.
            request.join(20_000);
            assertEquals(List.of("com.example"), packages[0]);
        }
    }

    @Test
    void profiledPackagesRequestFailsOnceTheIdeHasGone() throws Exception {
        int port = freePort();
        IdeCommunicator ide;
        try (IdePeer peer = new IdePeer("legacy", port, new Capabilities(false, false, false, true, 0), SerializationData.PROTOCOL_VERSION)) {
            peer.awaitReady();
            ide = link("legacy", port);
            for (int i = 0; i < 200 && !ide.supportsProfiledPackagesCalculator(); i++) {
                Thread.sleep(100);
            }
        }
        // The peer is already closed at this point. The test waits until the link's coroutine job
        // has no children left, which shows the link has noticed the IDE is gone.
        Job link = JobKt.getJob(ide.getCoroutineScope().getCoroutineContext());
        for (int i = 0; i < 200 && link.getChildren().iterator().hasNext(); i++) {
            Thread.sleep(100);
        }
        LoadSnapshotCommand session = new LoadSnapshotCommand("s", "s", new String[0], new String[0], false, null, new FilePath("none"), false, false, false);
        Object[] failure = new Object[1];
        Thread request = new Thread(() -> {
            try {
                // Called on a plain thread with no IDE connected, and the request is expected to
                // throw an IOException.
                ide.listProfiledPackages(session);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        request.start();
        request.join(20_000);
        assertInstanceOf(IOException.class, failure[0]);
    }

    @ParameterizedTest
    @ValueSource(strings = {"kryo", "kotlin"})
    void serializersSendMethodsAsDescriptors(String serializer) throws Exception {
        // Kryo pairs a LegacySocketConnection writer with a SocketConnection reader, while the
        // Kotlin serializer uses a FramedConnection at both ends.
        boolean kryo = serializer.equals("kryo");
        SerializationSession writer = kryo ? kryoSession() : kotlinSession();
        SerializationSession reader = kryo ? kryoSession() : kotlinSession();
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK)) {
            // The client connects before accept is called, and the server's backlog of one holds
            // that connection until accept returns it.
            Socket out = new Socket(LOOPBACK, server.getLocalPort());
            Socket in = server.accept();
            writer.attach(kryo ? new LegacySocketConnection(out) : new FramedConnection(new ByteStream(out), 1 << 20));
            reader.attach(kryo ? new SocketConnection(in) : new FramedConnection(new ByteStream(in), 1 << 20));
            MethodInfo method = new MethodInfo(7L, "com.example.Worker", "run", "()V");
            // The same MethodInfo is written twice so the second write can show how each
            // serializer handles a repeated method.
            writer.write(new ShowAnalysisCommand("s", method));
            writer.write(new ShowAnalysisCommand("s", method));
            MethodDescriptor first = readMethod(reader);
            MethodDescriptor second = readMethod(reader);
            for (MethodDescriptor descriptor : List.of(first, second)) {
                // The reader gets a MethodDescriptor with the same id, class, name and signature
                // as the MethodInfo that was written.
                assertEquals(7L, descriptor.getId());
                assertEquals("com.example.Worker", descriptor.getClassDescriptor().getName());
                assertEquals("run", descriptor.getMethodName());
                assertEquals("()V", descriptor.getSignature());
            }
            if (kryo) {
                // the second time only the id goes over, which the reader resolves from its cache
                assertSame(first, second);
            }
            out.close();
            in.close();
        }
    }

    @Test
    void listeningOnABusyPortFailsAndLeavesNoSocketOpen() throws Exception {
        // Counting open file descriptors needs the Unix version of the operating system bean.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
        try (ServerSocket busy = new ServerSocket(0, 1, LOOPBACK)) {
            int port = busy.getLocalPort();
            long before = os.getOpenFileDescriptorCount();
            for (int i = 0; i < 20; i++) {
                // Each listen on the port that is already taken must return null. After 20
                // attempts, fewer than 10 new descriptors shows that a failed attempt releases its
                // socket.
                assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                        kryoSession().listen(port, scope, (message, error) -> Unit.INSTANCE, () -> Unit.INSTANCE, continuation)));
            }
            assertTrue(os.getOpenFileDescriptorCount() - before < 10);
            // the program's WebSocket server ends its session when it cannot listen
            AbstractSession session = new IdeWebSocketServer(port).startSession();
            // receive must return null once the session has ended. If it hangs instead, the 10 s
            // timeout throws and the test fails.
            assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                    TimeoutKt.withTimeout(10_000L, (timeout, received) -> session.receive(received), continuation)));
        }
    }

    private static SerializationSession kryoSession() {
        return new KryoSocketSession(new SerializationSettings(KryoIntegration.createFactory(), 1024, 8192), 5, 1);
    }

    private static SerializationSession kotlinSession() {
        return new KotlinSerializer(ConnectionType.FRAMED_SOCKET, 5, SerializersModuleFactory.createModule());
    }

    /**
     * Blocks until the next SerializationData arrives and returns the method of its
     * ShowAnalysisCommand. The cast checks that the method came through as a MethodDescriptor.
     */
    private static MethodDescriptor readMethod(SerializationSession reader) throws InterruptedException {
        SerializationData data = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> reader.readData(JvmClassMappingKt.getKotlinClass(SerializationData.class), continuation));
        return (MethodDescriptor)((ShowAnalysisCommand)data.getCommand()).getMethod();
    }

    @Test
    void programOpensSessionAndSnapshotForTheIdeAndNavigatesInIt() throws Exception {
        // The compiled test classes are used as the profiled program's class path, and the attach
        // directory is set to the "attach" folder next to them.
        File testClasses = new File(ProfiledProgram.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        System.setProperty("zendeno.attachDir", new File(testClasses.getParentFile(), "attach").getPath());
        int port = freePort();
        try (IdePeer peer = new IdePeer("websocket", port, new Capabilities(true, true, false, false, 0), SerializationData.PROTOCOL_VERSION)) {
            startProgram("--ide-port=" + port, "--ide-protocol=100");
            // The ProfilingCommand asks for a live session named "live" that runs ProfiledProgram
            // with this test's classes and the current Java home.
            peer.send(new ProfilingCommand("live", "profiled program", new String[0], new String[] {testClasses.getPath()}, true, null,
                    new FilePath(System.getProperty("java.home")), ProfiledProgram.class.getName(), "", "", null));
            assertInstanceOf(PidCommand.class, peer.receive(20));
            // Starting a live JVM can take longer, so the connected reply is given 60 instead of
            // 20.
            assertEquals("live", assertInstanceOf(ConnectedCommand.class, peer.receive(60)).getSessionId());
            MainPanel live = findSession("live");
            try {
                AtomicInteger gcMessages = new AtomicInteger();
                live.getConnection().addMessageListener(GcMessage.class, event -> gcMessages.incrementAndGet());
                // Switching on the GC probe through the IDE must make GC messages arrive on the
                // live connection.
                peer.send(new SetProbeRecordingCommand("live", "builtin.GCProbe", true));
                for (int i = 0; i < 100 && gcMessages.get() == 0; i++) {
                    Thread.sleep(100);
                }
                assertTrue(gcMessages.get() > 0);
                RecordingAction recording = live.getViewRegistry().getView(ComplexityHostView.class).getRecordingAction();
                // CPU recording is switched on and then off, and each state is polled for up to
                // about 10 s until the recording action matches it.
                for (boolean cpu : new boolean[] {true, false}) {
                    peer.send(new SetRecordingCommand("live", cpu));
                    for (int i = 0; i < 100 && recording.isActive() != cpu; i++) {
                        Thread.sleep(100);
                    }
                    assertEquals(cpu, recording.isActive());
                }

                Path snapshot = Files.createTempFile("ide", ".zps");
                live.saveSnapshot(snapshot);
                // The snapshot saved from the live session is opened as a second session named
                // "saved".
                peer.send(new LoadSnapshotCommand("saved", "saved", new String[0], new String[0], true, null, new FilePath(snapshot.toString()), false, false, false));
                assertInstanceOf(PidCommand.class, peer.receive(20));
                assertEquals("saved", assertInstanceOf(ConnectedCommand.class, peer.receive(20)).getSessionId());
                // A session loaded from a snapshot has VM id 0, because no process runs behind it.
                assertEquals(0, findSession("saved").getVmId());

                // Showing source for a method in the live session must send a NavigationCommand to
                // the IDE with the session id, class name and method name.
                SwingUtilities.invokeAndWait(() -> FrontendApplication.getInstance().showSource(live, new MethodInfo(1L, ProfiledProgram.class.getName(), "compute", "(D)D")));
                NavigationCommand navigation = assertInstanceOf(NavigationCommand.class, peer.receive(20));
                assertEquals("live", navigation.getSessionId());
                assertEquals(ProfiledProgram.class.getName(), navigation.getClassName());
                assertEquals("compute", navigation.getMethodName());
            } finally {
                // The live VM is destroyed and every window is disposed, so no process or frame is
                // left behind for later tests.
                ProcessHandle.of(live.getVmId()).ifPresent(ProcessHandle::destroy);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window window : Window.getWindows()) {
                        window.dispose();
                    }
                });
            }
        }
    }

    /**
     * Scans the window manager's views on the event thread for a session frame whose profiling
     * command has this id. If several match, the last one wins, and the result is null if none
     * matches.
     */
    private static MainPanel findSession(String sessionId) throws Exception {
        MainPanel[] panel = new MainPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Object view : WindowManager.getViews()) {
                if (view instanceof SessionFrame frame && frame.getMainPanel().getProfilingCommand() != null
                        && frame.getMainPanel().getProfilingCommand().getSessionId().equals(sessionId)) {
                    panel[0] = frame.getMainPanel();
                }
            }
        });
        return panel[0];
    }
}
