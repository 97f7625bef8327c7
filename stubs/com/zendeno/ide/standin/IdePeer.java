// Stand-in for the IDE plug-in's end of the IDE link; the plug-in runs inside an IDE, which can't be
// had here. Built on the link's own IDE-side classes: it waits for the program on the port (Kryo
// socket, framed socket) or connects to the program's WebSocket server there, answers the
// handshake with its capabilities, sends the commands it is given and prints what it receives.
package com.zendeno.ide.standin;

import com.zendeno.integrations.commands.AttachProfilingCommand;
import com.zendeno.integrations.commands.Capabilities;
import com.zendeno.integrations.commands.Command;
import com.zendeno.integrations.commands.FrontendViewKey;
import com.zendeno.integrations.commands.LoadSnapshotCommand;
import com.zendeno.integrations.commands.ProfilingCommand;
import com.zendeno.integrations.commands.QuitCommand;
import com.zendeno.integrations.commands.SerializationData;
import com.zendeno.integrations.commands.SetProbeRecordingCommand;
import com.zendeno.integrations.commands.SetRecordingCommand;
import com.zendeno.integrations.commands.ShowFrontendWindowCommand;
import com.zendeno.integrations.data.FilePath;
import com.zendeno.integrations.serialization.CachingSerializerFactory;
import com.zendeno.integrations.serialization.Connection;
import com.zendeno.integrations.serialization.ConnectionType;
import com.zendeno.integrations.serialization.KotlinSerializer;
import com.zendeno.integrations.serialization.KryoSocketSession;
import com.zendeno.integrations.serialization.SerializationSession;
import com.zendeno.integrations.serialization.SerializationSettings;
import com.zendeno.integrations.serialization.SerializerRegistration;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.serialization.modules.SerializersModuleKt;

/**
 * {@code IdePeer --port=PORT [--transport=legacy|framed|websocket] [--protocol=VERSION]} links to
 * the program started with the same port and transport, then reads commands, one a line:
 * {@code profile SESSION JAVA_HOME CLASS_PATH MAIN_CLASS}, {@code attach SESSION PID},
 * {@code snapshot SESSION FILE}, {@code recording SESSION on|off}, {@code probe SESSION PROBE_ID on|off},
 * {@code window SESSION [METHOD_GRAPH]} and {@code quit}.
 */
public class IdePeer implements AutoCloseable {
    private final SerializationSession session;
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    private final BlockingQueue<Command> received = new LinkedBlockingQueue<>();
    private final CountDownLatch ready = new CountDownLatch(1);
    private final CountDownLatch linked = new CountDownLatch(1);
    private volatile Connection connection;

    /**
     * Starts listening, or connecting for a WebSocket, at once; the handshake is answered with the
     * capabilities and the protocol version.
     */
    public IdePeer(String transport, int port, Capabilities capabilities, int protocolVersion) {
        session = switch (transport) {
            case "legacy" -> new KryoSocketSession(new SerializationSettings(new SerializerRegistration(CachingSerializerFactory.class), 1024, 8192), 5, 1);
            case "framed" -> new KotlinSerializer(ConnectionType.FRAMED_SOCKET, 5, SerializersModuleKt.getEmptySerializersModule());
            case "websocket" -> new KotlinSerializer(ConnectionType.WEBSOCKET, 5, SerializersModuleKt.getEmptySerializersModule());
            default -> throw new IllegalArgumentException("Unknown transport " + transport);
        };
        Thread reader = new Thread(() -> run(port, capabilities, protocolVersion), "IDE peer");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Waits until the peer listens, or has started to connect.
     */
    public void awaitReady() throws InterruptedException {
        ready.await();
    }

    /**
     * Sends the command once the handshake is done.
     */
    public void send(Command command) throws InterruptedException {
        linked.await();
        System.out.println("IDE peer sends " + command);
        session.write(command);
    }

    /**
     * The next command from the program, null if none comes within the time.
     */
    public Command receive(long timeoutSeconds) throws InterruptedException {
        return received.poll(timeoutSeconds, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws InterruptedException {
        if (connection != null) {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, continuation) -> connection.close(continuation));
        }
    }

    private void run(int port, Capabilities capabilities, int protocolVersion) {
        try {
            connection = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, continuation) -> session.listen(port, scope, (message, error) -> {
                System.out.println("IDE peer: " + message + (error != null ? ": " + error : ""));
                return Unit.INSTANCE;
            }, () -> {
                ready.countDown();
                return Unit.INSTANCE;
            }, continuation));
            if (connection == null) {
                return;
            }
            SerializationData hello = read();
            System.out.println("IDE peer: program speaks protocol version " + hello.getProtocolVersion());
            session.writeData(new SerializationData(protocolVersion, capabilities, null, null));
            linked.countDown();
            while (true) {
                SerializationData data = read();
                if (data.getCommand() != null) {
                    System.out.println("IDE peer received " + data.getCommand());
                    received.add(data.getCommand());
                }
            }
        } catch (Exception e) {
            System.out.println("IDE peer: the link has ended: " + e);
        } finally {
            ready.countDown();
        }
    }

    private SerializationData read() throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, continuation) -> session.readData(JvmClassMappingKt.getKotlinClass(SerializationData.class), continuation));
    }

    public static void main(String[] args) throws Exception {
        int port = 0;
        String transport = "websocket";
        int protocolVersion = SerializationData.PROTOCOL_VERSION;
        for (String arg : args) {
            if (arg.startsWith("--port=")) {
                port = Integer.parseInt(arg.substring("--port=".length()));
            } else if (arg.startsWith("--transport=")) {
                transport = arg.substring("--transport=".length());
            } else if (arg.startsWith("--protocol=")) {
                protocolVersion = Integer.parseInt(arg.substring("--protocol=".length()));
            }
        }
        try (IdePeer peer = new IdePeer(transport, port, new Capabilities(true, true, true, true, (int)ProcessHandle.current().pid()), protocolVersion)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.isBlank()) {
                    peer.send(parse(line.trim().split("\\s+")));
                }
            }
        }
    }

    private static Command parse(String[] words) {
        String[] none = new String[0];
        return switch (words[0]) {
            case "profile" -> new ProfilingCommand(words[1], words[1], none, words[3].split(File.pathSeparator), true, null, new FilePath(words[2]), words[4], "", "", null);
            case "attach" -> new AttachProfilingCommand(words[1], words[1], none, none, true, null, Long.parseLong(words[2]));
            case "snapshot" -> new LoadSnapshotCommand(words[1], words[1], none, none, true, null, new FilePath(words[2]), false, false, false);
            case "recording" -> new SetRecordingCommand(words[1], words[2].equals("on"));
            case "probe" -> new SetProbeRecordingCommand(words[1], words[2], words[3].equals("on"));
            case "window" -> new ShowFrontendWindowCommand(words[1], words.length > 2 ? FrontendViewKey.valueOf(words[2]) : null);
            case "quit" -> new QuitCommand(false, "");
            default -> throw new IllegalArgumentException("Unknown command " + words[0]);
        };
    }
}
