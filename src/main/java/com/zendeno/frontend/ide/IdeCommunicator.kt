/*
 * Links this profiler frontend to an IDE plugin: `start` opens one local connection of the kind
 * the serializer names, runs the handshake that yields the IDE's capabilities, and then reads
 * commands on a coroutine until the stream ends. Data requests go to a per-session handler running
 * on a cached thread pool. Responses complete a blocked `sendAndAwait` through `pendingRequests`.
 * Every other command is first prepared synchronously on the event thread and then dispatched
 * there later. Session windows are kept by session id as weak references, so later commands can
 * find their `MainPanel`.
 */
package com.zendeno.frontend.ide

import com.install4j.runtime.installer.platform.JVMLocator
import com.sun.tools.attach.VirtualMachine
import com.welneria.framework.gui.OwnerFrame
import com.welneria.framework.gui.ProgressRunner
import com.welneria.framework.util.CommandLine
import com.zendeno.attach.AgentConnection
import com.zendeno.attach.AttachTarget
import com.zendeno.attach.remote.ContainerType
import com.zendeno.attach.remote.RemoteAgentInstaller
import com.zendeno.config.ListedSession
import com.zendeno.config.ProfilerConfig
import com.zendeno.config.session.SessionType
import com.zendeno.core.model.MethodInfo
import com.zendeno.frontend.FrontendApplication
import com.zendeno.frontend.Dialogs
import com.zendeno.frontend.MainPanel
import com.zendeno.frontend.Messages
import com.zendeno.frontend.SessionFrame
import com.zendeno.frontend.callgraph.CallGraphFrontend
import com.zendeno.frontend.calltree.CallTreeView
import com.zendeno.frontend.ui.actions.AttachAction
import com.zendeno.frontend.ui.actions.OpenSnapshotAction
import com.zendeno.integrations.commands.AbstractProfilingCommand
import com.zendeno.integrations.commands.AttachProfilingCommand
import com.zendeno.integrations.commands.BlockingRequestCommand
import com.zendeno.integrations.commands.CancelCommand
import com.zendeno.integrations.commands.Capabilities
import com.zendeno.integrations.commands.CleanupCommand
import com.zendeno.integrations.commands.CleanupFrontendSessionCommand
import com.zendeno.integrations.commands.CleanupWindowsCommand
import com.zendeno.integrations.commands.Command
import com.zendeno.integrations.commands.ConnectedCommand
import com.zendeno.integrations.commands.CreateHprofSessionCommand
import com.zendeno.integrations.commands.DataCommand
import com.zendeno.integrations.commands.DataRequestCommand
import com.zendeno.integrations.commands.DisconnectedCommand
import com.zendeno.integrations.commands.FrontendDiagnosticsRequestCommand
import com.zendeno.integrations.commands.FrontendDiagnosticsResponseCommand
import com.zendeno.integrations.commands.FrontendViewKey
import com.zendeno.integrations.commands.LoadSnapshotCommand
import com.zendeno.integrations.commands.NavigationCommand
import com.zendeno.integrations.commands.NeedsWindowActivation
import com.zendeno.integrations.commands.PidCommand
import com.zendeno.integrations.commands.ProfiledPackagesRequestCommand
import com.zendeno.integrations.commands.ProfilingCommand
import com.zendeno.integrations.commands.QuitCommand
import com.zendeno.integrations.commands.RemoteProfilingCommand
import com.zendeno.integrations.commands.ResponseCommand
import com.zendeno.integrations.commands.SetProbeRecordingCommand
import com.zendeno.integrations.commands.SetRecordingCommand
import com.zendeno.integrations.commands.ShowAnalysisCommand
import com.zendeno.integrations.commands.ShowErrorCommand
import com.zendeno.integrations.commands.ShowFrontendWindowCommand
import com.zendeno.integrations.commands.ShowIDECommand
import com.zendeno.integrations.commands.ShutdownCommand
import com.zendeno.integrations.commands.SwitchToSnapshotCommand
import com.zendeno.integrations.commands.TestModeCommand
import com.zendeno.integrations.commands.WindowHandleCommand
import com.zendeno.integrations.data.FilePath
import com.zendeno.integrations.data.FrontendWindowInfo
import com.zendeno.integrations.data.MethodDescriptor
import com.zendeno.integrations.serialization.ConnectionException
import com.zendeno.integrations.serialization.ConnectionType
import com.zendeno.integrations.serialization.Connection
import com.zendeno.integrations.serialization.ErrorReporter
import com.zendeno.integrations.serialization.FrameIo
import com.zendeno.integrations.serialization.LegacySocketConnection
import com.zendeno.integrations.serialization.IdeLinkSerializer
import com.zendeno.integrations.util.ClassLocator
import com.zendeno.integrations.util.DesktopUtils
import com.zendeno.integrations.util.MacWindowHelper
import com.zendeno.integrations.util.WindowsHelper
import com.zendeno.integrations.util.XWindowActivation
import com.zendeno.integrations.getPid
import com.zendeno.integrations.isLinux
import com.zendeno.integrations.isMac
import com.zendeno.integrations.isWindows

import java.awt.EventQueue
import java.awt.Frame
import java.awt.Window
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.net.Socket
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

import javax.swing.JOptionPane

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The port is used by every connection type. `protocolVersion` decides whether a Linux window
 * handle is sent after a session opens: it is sent only from version 100 up. The serializer does
 * all reading, writing and handshaking.
 */
class IdeCommunicator(
    private val port: Int,
    private val protocolVersion: Int,
    private val transport: IdeLinkSerializer,
) {

    companion object {
        /**
         * Set to "true" by `enableTestMode`.
         */
        const val TEST_MODE_PROPERTY = "zendeno.ideIntegrationTest"
        /**
         * `enableTestMode` stores the attach id here as a string.
         */
        const val TEST_ATTACH_ID_PROPERTY = "zendeno.ideIntegrationTestAttachId"

        /**
         * Read once from a system property. When true, the connection kind, capabilities and each
         * command read or written are traced to stderr.
         */
        private val DEBUG = java.lang.Boolean.getBoolean("zendeno.debugIde")

        /**
         * Longest time `attach` waits for a launched JVM to become attachable. It polls every 100
         * ms, so there are about 100 polls before it gives up waiting.
         */
        private const val JVM_START_TIMEOUT_MILLIS = 10_000L
    }

    /**
     * Holds default values until the handshake in `start` replaces it, so the `supports` methods
     * answer from the defaults before then.
     */
    private var capabilities = Capabilities()
    /**
     * The weak references let a discarded panel be collected, so a lookup can return null. The map
     * is synchronized for single calls, but iteration must lock it explicitly, as
     * `sendFrontendDiagnostics` does.
     */
    private val sessionWindows = Collections.synchronizedMap(HashMap<String, WeakReference<MainPanel>>())
    /**
     * Passed to each `SessionDataRequestHandler`, so data requests can be served without blocking
     * the command reader.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * `SupervisorJob` keeps one failing child from cancelling the scope. The port in the name
     * identifies the reader coroutine in thread dumps.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineName("IDE communicator [port $port]")
    )
    /**
     * Maps a request id to a one-slot queue. An entry exists only while `sendAndAwait` is waiting
     * for that id.
     */
    private val pendingRequests = ConcurrentHashMap<Int, ArrayBlockingQueue<ResponseCommand>>()

    fun supportsSourceNavigation(): Boolean = capabilities.isSourceNavigation

    fun supportsBytecodeNavigation(): Boolean = capabilities.isBytecodeNavigation

    fun supportsDataHandler(): Boolean = capabilities.isDataHandler

    fun supportsProfiledPackagesCalculator(): Boolean = capabilities.isProfiledPackagesCalculator

    /**
     * Lets callers launch work that lives as long as this communicator's scope.
     */
    val coroutineScope: CoroutineScope
        get() = scope

    /**
     * Returns at once; the work runs in one coroutine. A `ConnectionException` shows the
     * version-mismatch alert, an `EOFException` is treated as a normal disconnect, and anything
     * else is printed. In every case the connection, if opened, is closed.
     */
    fun start() {
        scope.launch {
            var connection: Connection? = null

            // Runs as `NonCancellable`, so the close still happens if the scope is cancelled. A
            // failing close is reported rather than thrown, so it cannot replace the exception
            // that ended the loop.
            suspend fun cleanup() = withContext(NonCancellable) {
                try {
                    connection?.close()
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            }

            try {
                connection = openConnection()

                // Must come before `readCommandLoop`, because the capabilities it returns decide
                // what the IDE may be asked for.
                capabilities = transport.handshake(connection)

                if (DEBUG) {
                    System.err.println("Capabilities $capabilities")
                }

                readCommandLoop()
            } catch (e: ConnectionException) {
                // Dialogs must be shown on the event thread, so the alert is queued there rather
                // than shown from the coroutine.
                EventQueue.invokeLater(::showVersionMismatchAlert)
            } catch (e: EOFException) {
                // IDE has disconnected
            } catch (e: Exception) {
                e.printStackTrace(System.err)
            } finally {
                cleanup()
            }

            if (DEBUG) {
                System.err.println("IDE communicator shutdown")
            }
        }
    }

    /**
     * One connection is opened per `start`. The `when` covers each `ConnectionType` without an
     * `else`.
     */
    private suspend fun openConnection(): Connection {
        return when (transport.connectionType) {
            ConnectionType.LEGACY_SOCKET -> {
                if (DEBUG) {
                    System.err.println("Legacy socket connection")
                }
                // `InetAddress.getByName(null)` gives the loopback address, so the legacy socket
                // connects only to the local machine.
                LegacySocketConnection(Socket(InetAddress.getByName(null), port))
            }
            ConnectionType.WEBSOCKET -> {
                if (DEBUG) {
                    System.err.println("Websocket connection")
                }
                // Starts a websocket server on the port and waits for the IDE's session.
                IdeWebSocketServer(port).startSession()
            }
            ConnectionType.FRAMED_SOCKET -> {
                if (DEBUG) {
                    System.err.println("Framed socket connection")
                }
                FrameIo.openFramed(port)
            }
        }
    }

    /**
     * Called on the event thread. The message falls back to built-in English text when the
     * resource key is missing.
     */
    private fun showVersionMismatchAlert() {
        Dialogs.showDialog(OwnerFrame.getActiveFrame(), Messages.getString("ide.plugin.version.mismatch.alert"), Messages.getStringOrDefault("ide.plugin.version.mismatch.message", "The plugin version of the IDE integration does not match with\nthe version of ZendeNo. Please update the IDE Integration\nby choosing \"Session->IDE integrations\" from the main menu."), JOptionPane.WARNING_MESSAGE)
    }

    /**
     * The IDE window is activated before the command is sent, so it is ready to take focus when
     * the command arrives.
     */
    fun showIde(frontend: MainPanel) {
        activateIde(frontend)
        sendCommand(ShowIDECommand(frontend.getProfilingCommand().sessionId))
    }

    /**
     * A null `args` becomes an empty array and a null signature an empty string before the
     * `NavigationCommand` is built.
     */
    fun navigate(file: String, className: String, line: Int, bytecode: Boolean, exact: Boolean, methodName: String?, args: Array<String>?, signature: String?, frontend: MainPanel, focus: Boolean) {
        activateIde(frontend)
        sendCommand(NavigationCommand(file, className, line, bytecode, exact, methodName, args ?: arrayOf(), signature ?: "", frontend.getProfilingCommand().sessionId, focus))
    }

    /**
     * Windows and macOS activate the IDE by the process id it reported in the handshake. Other
     * systems need the window handle stored on the session's profiling command, and without one
     * nothing happens.
     */
    private fun activateIde(frontend: MainPanel) {
        val idePid = capabilities.idePid
        val windowHandle = frontend.getProfilingCommand().windowHandle
        if (isWindows()) {
            WindowsHelper.activate(idePid, ::isAvailable)
        } else if (isMac()) {
            if (DEBUG) {
                System.err.println("Activate PID $idePid")
            }
            MacWindowHelper.activate(idePid, ::isAvailable)
        } else if (windowHandle != null) {
            XWindowActivation.setActive(windowHandle, ::isAvailable)
        }
    }

    fun sendDataCommand(command: DataCommand) = sendCommand(command)

    /**
     * A write failure is reported, not thrown, so callers on the event thread go on as if it had
     * been sent.
     */
    fun sendCommand(command: Command) {
        if (DEBUG) {
            System.err.println("write command $command")
        }
        try {
            transport.write(command)
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    fun cancel(command: AbstractProfilingCommand) = sendCommand(CancelCommand(command.sessionId))

    fun switchToSnapshot(command: AbstractProfilingCommand) = sendCommand(SwitchToSnapshotCommand(command.sessionId))

    /**
     * Sends no cancel. The window is detached but left open, the session is forgotten, and the IDE
     * is told it is disconnected.
     */
    fun disconnect(command: AbstractProfilingCommand) = removeSession(command.sessionId)

    fun cleanup(command: AbstractProfilingCommand) = sendCommand(CleanupCommand(command.sessionId))

    fun shutdown() = sendCommand(ShutdownCommand())

    /**
     * Goes straight to the serializer, so unlike `sendCommand` a failure here reaches the caller.
     */
    fun sendProcessIds(processIds: Collection<Long>) = transport.sendProcessIds(processIds)

    fun startHprofSession(command: AbstractProfilingCommand, file: File, customizeHeapAnalysisOptions: Boolean, deobfuscate: Boolean) {
        sendCommand(CreateHprofSessionCommand(command.sessionId, FilePath(file.path), customizeHeapAnalysisOptions, deobfuscate))
    }

    /**
     * The window is closed before the map entry is removed, because `closeSessionWindow` finds the
     * panel through that entry. `closeFrame` is false, so the frame stays with its data.
     */
    private fun removeSession(sessionId: String) {
        closeSessionWindow(sessionId, false)
        sessionWindows.remove(sessionId)
        sendCommand(DisconnectedCommand(sessionId))
    }

    /**
     * Runs on the reader coroutine until `readCommand` returns null or throws. Data requests,
     * responses and all other commands each take their own route.
     */
    private suspend fun readCommandLoop() {
        while (true) {
            val command = transport.readCommand() ?: return
            if (DEBUG) {
                System.err.println("read command $command")
            }
            if (command is DataRequestCommand) {
                // When no live panel owns the session id, no handler is made and the session is
                // dropped below.
                val frontend = findFrontend(command)
                val handler = frontend?.let { SessionDataRequestHandler(it.getConnection()) }
                if (handler != null) {
                    try {
                        // The handler gets the executor. Each `DataCommand` it produces is stamped
                        // with this request's session and request id before being sent.
                        handler.handle(command, executor) { dataCommand ->
                            forwardDataResponse(command, dataCommand)
                        }
                    } catch (e: IOException) {
                        // An I/O failure ends the session. Any other failure goes back to the IDE
                        // as error data for the same request id, so the IDE does not keep waiting.
                        removeSession(command.sessionId)
                    } catch (e: Exception) {
                        sendCommand(DataCommand.ErrorDataCommand(command.sessionId, command.requestId, e.toString()))
                        e.printStackTrace()
                    }
                } else {
                    removeSession(command.sessionId)
                }
            } else if (command is ResponseCommand) {
                // Responses go straight to the waiting request, which may hold the event thread.
                deliverResponse(command)
            } else {
                // A profiling command is answered with this process's own pid before its session
                // is opened.
                if (command is AbstractProfilingCommand) {
                    sendCommand(PidCommand(getPid()))
                }

                // `invokeAndWait` holds the reader until window activation or cleanup is done, so
                // these run in the order received. Dispatch is queued with `invokeLater`, so
                // opening a session does not stop reading. Both run on the event thread, so
                // dispatch always comes after prepare.
                EventQueue.invokeAndWait {
                    prepareCommand(command)
                }

                EventQueue.invokeLater {
                    dispatchCommand(command)
                }
            }
        }
    }

    /**
     * A null config, for an unusable Java home, makes `startSession` do nothing. The error dialog
     * has already been shown by then.
     */
    private fun startProfiling(command: ProfilingCommand) {
        val config = createProfilingConfig(command)
        startSession(command, config)
    }

    private fun startRemoteProfiling(command: RemoteProfilingCommand) {
        val config = createRemoteConfig(command)
        if (DEBUG) {
            System.err.println("Remote profiling command for host ${command.host}, port ${command.port} session ID ${command.sessionId}")
        }
        startSession(command, config)
    }

    /**
     * The process is attached to in `openSession`, using the pid carried by the command.
     */
    private fun attachProfiling(command: AttachProfilingCommand) {
        val config = ListedSession()
        config.setSessionType(SessionType.LOCAL_ATTACH)
        applySessionSettings(config, command)
        startSession(command, config)
    }

    /**
     * A null frontend still reaches `registerWindow`, which cancels the session in the IDE.
     * Initial recording is applied only after the window is registered.
     */
    private fun startSession(command: AbstractProfilingCommand, config: ListedSession?) {
        if (config != null) {
            val frontend = openSession(command, config)
            registerWindow(command, frontend)
            frontend?.getRecordingController()?.applyInitialRecording()
        }
    }

    /**
     * Snapshots get no session type and no initial recording.
     */
    private fun loadSnapshot(command: LoadSnapshotCommand) {
        val config = ListedSession()
        applySessionSettings(config, command)
        val frontend = openSession(command, config)
        registerWindow(command, frontend)
    }

    /**
     * Each session gets a window of its own, opened by the program's attach and snapshot code with
     * the session settings of the command. Null if the session can't be opened; the error has
     * then been shown.
     */
    private fun openSession(command: AbstractProfilingCommand, config: ListedSession): MainPanel? {
        // Taken before any progress dialog opens, so the progress and error dialogs share this
        // owner.
        val owner = OwnerFrame.getActiveFrame()
        return try {
            // This `when` has no `else`, so these four types must cover every
            // `AbstractProfilingCommand`. A launched program is started and then attached to, all
            // under one progress dialog.
            val frame = when (command) {
                is ProfilingCommand -> AttachAction.openSession(ProgressRunner.runWithProgress({ attach(launchJvm(command, config)) }, Messages.get("attaching.label"), owner))
                is AttachProfilingCommand -> AttachAction.openSession(ProgressRunner.runWithProgress({ attach(command.pid) }, Messages.get("attaching.label"), owner))
                is RemoteProfilingCommand -> AttachAction.openRemoteSession(config)
                is LoadSnapshotCommand -> OpenSnapshotAction.open(File(command.snapshotFile.path))
            }
            // Name and source path come from the command's settings. The class path is copied only
            // when it is non-empty, so an empty one leaves the session's own class path in place.
            frame.getMainPanel().getListedSession().setName(config.getName())
            frame.getMainPanel().getListedSession().setSourcePath(config.getSourcePath())
            if (config.getClassPath().isNotEmpty()) {
                frame.getMainPanel().getListedSession().setClassPath(config.getClassPath())
            }
            frame.setVisible(true)
            frame.getMainPanel()
        } catch (e: Exception) {
            // The session name is the dialog title. When the exception has no message, its
            // `toString` is shown instead.
            Dialogs.showDialog(owner, command.sessionName, e.message ?: e.toString(), JOptionPane.ERROR_MESSAGE)
            null
        }
    }

    /**
     * Loads the agent into the JVM with the process id once the JVM can be attached to.
     */
    private fun attach(pid: Long): AgentConnection {
        // The attachable VMs are matched by id against the pid's decimal string. For example, a
        // JVM that shows up after 300 ms costs about three sleeps. After the deadline, the attach
        // is tried anyway.
        val id = pid.toString()
        val deadline = System.currentTimeMillis() + JVM_START_TIMEOUT_MILLIS
        while (VirtualMachine.list().none { it.id() == id } && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
        }
        // The target handed to the installer reports the pid string as its id.
        return RemoteAgentInstaller(ContainerType.DOCKER, null).attach(AttachTarget { id })
    }

    /**
     * On success, the panel is recorded, linked to the IDE, and announced with `ConnectedCommand`.
     * On failure the IDE gets a `CancelCommand` for the session.
     */
    private fun registerWindow(command: AbstractProfilingCommand, frontend: MainPanel?) {
        if (frontend != null) {
            sessionWindows[command.sessionId] = WeakReference(frontend)
            frontend.attachToIde(this, command)

            sendCommand(ConnectedCommand(command.sessionId))

            // With protocol 99 no handle is sent. With 100 or more, a handle is sent only on Linux
            // and only when an X window id is found for the panel's top-level window.
            if (protocolVersion >= 100) {
                val windowId = if (isLinux()) XWindowActivation.getWindowId(frontend.topLevelAncestor as Window, ::isAvailable) else null
                if (windowId != null) {
                    sendCommand(WindowHandleCommand(command.sessionId, windowId))
                }
            }
        } else {
            cancel(command)
        }
    }

    /**
     * The owner is the session's window when it is known, otherwise the active frame.
     */
    private fun showError(command: ShowErrorCommand) {
        Dialogs.showDialog(windowOrFallback(command), null, command.message, JOptionPane.WARNING_MESSAGE)
    }

    /**
     * The session's call tree shows the calls of the method.
     */
    private fun showAnalysis(command: ShowAnalysisCommand) {
        // Each step is null-safe, so an unknown session, a missing view manager or a missing
        // call-tree view does nothing.
        val frontend = findFrontend(command)
        val viewManager = frontend?.getViewRegistry()?.getViewManager()
        val view = viewManager?.getView(CallTreeView::class.java)
        if (view != null) {
            // The descriptor's id, class name, method name and signature are copied into the
            // pending method before the view is shown and activated.
            val method = command.method as MethodDescriptor
            view.setPendingMethod(MethodInfo(method.id, method.classDescriptor.name, method.methodName, method.signature))
            viewManager.showView(view)
            view.onActivate()
        }
    }

    /**
     * Raises the session window. On X11 it is also activated there while the connection is open.
     * Then the requested view is shown, if any.
     */
    private fun showFrontendWindow(command: ShowFrontendWindowCommand) {
        val frontend = findFrontend(command)
        if (frontend != null) {
            frontend.bringToFront()
            val frame = frontend.topLevelAncestor as Window?
            if (DesktopUtils.isX11() && frame != null && !transport.isClosed()) {
                XWindowActivation.setActive(frame, ::isAvailable)
            }
            val frontendViewKey = command.frontendViewKey
            if (frontendViewKey != null) {
                // `METHOD_GRAPH` is the only key handled here.
                when (frontendViewKey) {
                    FrontendViewKey.METHOD_GRAPH -> {
                        // The call graph is that of the method selected in the call tree, as its
                        // context menu shows it.
                        val view = frontend.getViewRegistry().getViewManager().getView(CallTreeView::class.java)
                        val node = view?.getSelectedNode()
                        if (node != null) {
                            // The graph is built from the call tree's last request and the
                            // selected node's method id. With no selection, nothing is shown.
                            CallGraphFrontend(view).showCallGraph(view.getLastRequest(), node.getMethodId())
                        }
                    }
                }
            }
        }
    }

    /**
     * A response whose id has no waiting request is dropped. The queue holds one item, so a second
     * response for the same id is dropped too.
     */
    private fun deliverResponse(command: ResponseCommand) {
        pendingRequests[command.requestId]?.offer(command)
    }

    /**
     * A hard quit ends the JVM at once with status 0. Otherwise the application's own exit path is
     * taken.
     */
    private fun quit(command: QuitCommand) {
        if (command.hard) {
            System.exit(0)
        } else {
            FrontendApplication.getInstance().exit(null, true)
        }
    }

    /**
     * Builds one entry for each frontend window, in the application's order. The session id is
     * null for a window whose panel is not in `sessionWindows`.
     */
    private fun sendFrontendDiagnostics() {
        val frontends = FrontendApplication.getInstance().getFrontends()
        val result = ArrayList<FrontendWindowInfo>(frontends.size)
        for (frontend in frontends) {
            // The map is locked, because iterating a synchronized map is not itself synchronized.
            val entry = synchronized(sessionWindows) { sessionWindows.entries.firstOrNull { it.value.get() == frontend } }
            val sessionId = entry?.key
            val title = (frontend.topLevelAncestor as SessionFrame).title
            val sessionActive = frontend.getConnection().isLive()
            // True only when an agent exists and reports that it is not connected. A null agent
            // counts as not terminated.
            val sessionTerminated = frontend.getConnection().getAgent()?.isConnected() == false
            val knownSession = ProfilerConfig.getInstance().isKnownSession(frontend.getListedSession())
            val detached = frontend.getListedSession().isDetached()
            result.add(FrontendWindowInfo(sessionId, title, sessionActive, sessionTerminated, detached, knownSession))
        }
        sendCommand(FrontendDiagnosticsResponseCommand(result))
    }

    private fun enableTestMode(command: TestModeCommand) {
        System.setProperty(TEST_MODE_PROPERTY, "true")
        System.setProperty(TEST_ATTACH_ID_PROPERTY, command.attachId.toString())
    }

    /**
     * The session windows are closed; the main window stays.
     */
    private fun closeWindows() {
        // `closeFrame` is true, so each window's current session is also closed.
        for (frontend in FrontendApplication.getInstance().getFrontends()) {
            closeWindow(frontend, true)
        }
    }

    private fun closeSessionWindow(sessionId: String, closeFrame: Boolean) {
        val frontend = findFrontendBySession(sessionId)
        // Windows that are no longer displayable are skipped.
        if (frontend != null && frontend.isDisplayable) closeWindow(frontend, closeFrame)
    }

    /**
     * The window is detached from the IDE; the frame and its session are closed only when asked,
     * otherwise the window stays with its data.
     */
    private fun closeWindow(frontend: MainPanel, closeFrame: Boolean) {
        // Detaching always comes first, so the IDE stops steering the window even when it stays
        // open.
        frontend.detachFromIde()
        if (closeFrame) {
            frontend.closeCurrentSession()
        }
    }

    /**
     * Commands for an unknown session are ignored.
     */
    private fun setRecording(command: SetRecordingCommand) {
        val frontend = findFrontend(command)
        if (frontend != null) {
            frontend.getRecordingController().setRecording(command)
        }
    }

    /**
     * Commands for an unknown session are ignored.
     */
    private fun setProbeRecording(command: SetProbeRecordingCommand) {
        val frontend = findFrontend(command)
        if (frontend != null) {
            frontend.getRecordingController().setProbeRecording(command.probeName, command.enabled)
        }
    }

    private fun bringToFront(command: Command) {
        val frame = windowFor(command)
        if (frame != null) {
            // `toFront` does not restore a minimized frame, so the state is set to normal first.
            if (frame.getState() == Frame.ICONIFIED) {
                frame.setState(Frame.NORMAL)
            }
            frame.toFront()
        }
    }

    /**
     * Returns null after showing an error when no JVM is found at the Java home, and that null
     * stops `startProfiling`.
     */
    private fun createProfilingConfig(command: ProfilingCommand): ListedSession? {
        val javaHome = resolveJvmPath(File(command.javaHome.path))
        if (javaHome == null) {
            Dialogs.showDialog(windowOrFallback(command), Messages.getString("ide.jvm.config.error.alert"), Messages.getFormat("ide.jvm.config.error.message", "The directory {0}\nis not a usable Java home directory.").format(command.javaHome.path), JOptionPane.ERROR_MESSAGE)
            return null
        }
        val config = ListedSession()
        applySessionSettings(config, command)
        return config
    }

    private fun createRemoteConfig(command: RemoteProfilingCommand): ListedSession {
        val config = ListedSession()
        // The session type, settings, port and host are applied after this refresh.
        config.refresh(false)
        config.setSessionType(SessionType.REMOTE_ATTACH)
        applySessionSettings(config, command)
        config.getRemoteAddress().setPort(command.port)
        // The host is set only when the command gives one. Otherwise the config keeps its default
        // host.
        if (command.host != null) {
            config.getRemoteAddress().setHost(command.host)
        }
        return config
    }

    private fun applySessionSettings(config: ListedSession, command: AbstractProfilingCommand) {
        config.setName(command.sessionName)
        // The command's path entries are joined by `ClassLocator` into one string each.
        config.setSourcePath(ClassLocator.joinPaths(command.sourcePath))
        config.setClassPath(ClassLocator.joinPaths(command.classPath))
    }

    /**
     * Starts the JVM of the command with its JVM arguments, the session's class path and the main
     * class, or the jar, and the arguments, in the working directory if the command has one.
     * Returns the process id.
     */
    private fun launchJvm(command: ProfilingCommand, config: ListedSession): Long {
        // Example: Java home `/opt/jdk`, JVM arguments `-Xmx1g`, `app.jar`, arguments `x` give
        // `/opt/jdk/bin/java -Xmx1g -jar app.jar x`. A main class gets `-cp` and the session's
        // class path in place of `-jar`.
        val commandLine = ArrayList<String>()
        // The Java home is resolved again here; `createProfilingConfig` has already checked that
        // it resolves.
        commandLine.add(File(resolveJvmPath(File(command.javaHome.path)), "bin/java").path)
        CommandLine.parseInto(commandLine, command.jvmArguments)
        if (command.mainClassOrJar.endsWith(".jar")) {
            commandLine.add("-jar")
        } else {
            commandLine.add("-cp")
            commandLine.add(config.getClassPath())
        }
        commandLine.add(command.mainClassOrJar)
        CommandLine.parseInto(commandLine, command.arguments)
        // `inheritIO` sends the launched program's standard streams to this process's own streams.
        val builder = ProcessBuilder(commandLine).inheritIO()
        if (command.workingDirectory != null) {
            builder.directory(File(command.workingDirectory.path))
        }
        // The launched program's pid is what `attach` waits for.
        return builder.start().pid()
    }

    /**
     * A directory named "jre" is first tried as its parent, so a JDK's embedded jre resolves to
     * the JDK home. Returns null if no JVM is found.
     */
    private fun resolveJvmPath(file: File): String? {
        // Example: `/opt/jdk/jre` resolves to `/opt/jdk` when a JVM is found there. Otherwise
        // `/opt/jdk/jre` itself is checked. The name "jre" is matched without regard to case.
        val parentFile = file.parentFile
        if (file.name.equals("jre", true) && parentFile != null && JVMLocator.getJVMLocation(parentFile) != null) {
            return parentFile.path
        }
        return file.path.takeIf { JVMLocator.getJVMLocation(file) != null }
    }

    /**
     * Null when the session has no live panel.
     */
    private fun windowFor(command: Command): OwnerFrame? = findFrontend(command)?.topLevelAncestor as OwnerFrame?

    private fun windowOrFallback(command: Command): Window? = windowFor(command) ?: OwnerFrame.getActiveFrame()

    private fun findFrontend(command: Command): MainPanel? = findFrontendBySession(command.sessionId)

    /**
     * Null when there is no entry, the panel was collected, or the panel's profiling command now
     * carries another session id.
     */
    private fun findFrontendBySession(sessionId: String): MainPanel? {
        val reference = sessionWindows[sessionId]
        val frontend = reference?.get()
        return frontend.takeIf { it?.getProfilingCommand()?.sessionId == sessionId }
    }

    /**
     * The queue is registered before the write, so even a fast response finds it. `take` blocks
     * with no timeout until the reader delivers, and the entry is removed however the call ends. A
     * response of another class makes the cast throw.
     */
    private fun <R : ResponseCommand> sendAndAwait(command: BlockingRequestCommand<R>): R {
        val queue = ArrayBlockingQueue<ResponseCommand>(1)
        val requestId = command.requestId
        pendingRequests[requestId] = queue
        return try {
            // Written directly, not through sendCommand, so a failed write reaches the caller
            // instead of leaving take() to wait for a response that never comes.
            transport.write(command)
            command.responseClass.java.cast(queue.take())
        } finally {
            pendingRequests.remove(requestId)
        }
    }

    /**
     * Without the IDE capability, an empty list is returned without asking. A null result from the
     * progress runner also gives an empty list.
     */
    fun listProfiledPackages(command: AbstractProfilingCommand): List<String> {
        return if (supportsProfiledPackagesCalculator()) {
            val list = ProgressRunner.runWithProgress({
                requestProfiledPackages(command)
            }, Messages.getString("calculating.profiled.packages.label"), OwnerFrame.getActiveFrame())
            list ?: emptyList()
        } else {
            emptyList()
        }
    }

    /**
     * Changes the handler's command in place, so the IDE can match it to its request.
     */
    private fun forwardDataResponse(command: DataRequestCommand, dataCommand: DataCommand) {
        dataCommand.sessionId = command.sessionId
        dataCommand.requestId = command.requestId
        sendCommand(dataCommand)
    }

    /**
     * Runs on the event thread, inside the reader's `invokeAndWait`.
     */
    private fun prepareCommand(command: Command) {
        if (command is NeedsWindowActivation) {
            bringToFront(command)
        }
        if (command is CleanupFrontendSessionCommand) {
            closeSessionWindow(command.sessionId, true)
        }
    }

    /**
     * Matched on the runtime type. Types not listed are ignored here.
     */
    private fun dispatchCommand(command: Command) {
        when (command) {
            is ProfilingCommand -> startProfiling(command)
            is RemoteProfilingCommand -> startRemoteProfiling(command)
            is LoadSnapshotCommand -> loadSnapshot(command)
            is AttachProfilingCommand -> attachProfiling(command)
            is ShowErrorCommand -> showError(command)
            is SetRecordingCommand -> setRecording(command)
            is SetProbeRecordingCommand -> setProbeRecording(command)
            is ShowAnalysisCommand -> showAnalysis(command)
            is ShowFrontendWindowCommand -> showFrontendWindow(command)
            is QuitCommand -> quit(command)
            is FrontendDiagnosticsRequestCommand -> sendFrontendDiagnostics()
            is TestModeCommand -> enableTestMode(command)
            is CleanupWindowsCommand -> closeWindows()
            // handled before dispatching, or sent by this program only
            else -> {}
        }
    }

    private fun requestProfiledPackages(command: AbstractProfilingCommand): List<String> {
        val response = sendAndAwait(ProfiledPackagesRequestCommand(command.sessionId))
        // A null package list from the IDE becomes an empty list.
        return response.profiledPackages ?: emptyList()
    }
}
