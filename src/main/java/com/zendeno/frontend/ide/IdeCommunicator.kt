package com.zendeno.frontend.ide

import com.welneria.framework.gui.OwnerFrame
import com.welneria.framework.gui.Progress
import com.welneria.framework.util.CommandLine
import com.zendeno.config.ConfigSyncer
import com.zendeno.config.ProfilerConfig
import com.zendeno.config.filter.FilterType
import com.zendeno.config.filter.PackageFilter
import com.zendeno.config.jvm.JvmConfig
import com.zendeno.config.session.SessionType
import com.zendeno.core.connection.ConnectionLostException
import com.zendeno.frontend.FrontendApplication
import com.zendeno.frontend.Dialogs
import com.zendeno.frontend.MainPanel
import com.zendeno.frontend.Messages
import com.zendeno.frontend.setup.JvmSetupException
import com.zendeno.frontend.setup.jvm.check.JvmValidator
import com.zendeno.frontend.views.ComplexityHostView
import com.zendeno.frontend.views.analysis.graph.CallGraph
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
import com.zendeno.integrations.serialization.ConnectionException
import com.zendeno.integrations.serialization.ConnectionType
import com.zendeno.integrations.serialization.Connection
import com.zendeno.integrations.serialization.ErrorReporter
import com.zendeno.integrations.serialization.FrameIo
import com.zendeno.integrations.serialization.LegacySocketConnection
import com.zendeno.integrations.serialization.Serializer2
import com.zendeno.integrations.util.ClassLocator
import com.zendeno.integrations.util.DesktopUtils
import com.zendeno.integrations.util.MacWindowHelper
import com.zendeno.integrations.util.WindowsHelper
import com.zendeno.integrations.util.XWindowActivation
import com.zendeno.integrations.CacheDirectories
import com.zendeno.integrations.SystemUtils

import java.awt.EventQueue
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

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IdeCommunicator(
    private val port: Int,
    private var freshWindowPending: Boolean,
    private val protocolVersion: Int,
    private val transport: Serializer2,
) {

    companion object {
        const val TEST_MODE_PROPERTY = "zendeno.ideIntegrationTest"
        const val TEST_ATTACH_ID_PROPERTY = "zendeno.ideIntegrationTestAttachId"

        private val DEBUG = java.lang.Boolean.getBoolean("zendeno.debugIde")

        private const val LIBRARY_PATH_ARG = "-Djava.library.path="
    }

    private var capabilities = Capabilities()
    private val sessionWindows = Collections.synchronizedMap(HashMap<String, WeakReference<MainPanel>>())
    private val executor = Executors.newCachedThreadPool()

    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineName("IDE communicator [port $port]")
    )
    private val pendingRequests = ConcurrentHashMap<Int, ArrayBlockingQueue<ResponseCommand>>()

    fun supportsSourceNavigation(): Boolean = capabilities.isSourceNavigation

    fun supportsBytecodeNavigation(): Boolean = capabilities.isBytecodeNavigation

    fun supportsDataHandler(): Boolean = capabilities.isDataHandler

    fun supportsProfiledPackagesCalculator(): Boolean = capabilities.isProfiledPackagesCalculator

    val coroutineScope: CoroutineScope
        get() = scope

    fun start() {
        scope.launch {
            var connection: Connection? = null

            // Closing runs under NonCancellable so the connection is still closed when the scope
            // has been cancelled.
            suspend fun cleanup() = withContext(NonCancellable) {
                try {
                    connection?.close()
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            }

            try {
                connection = openConnection()

                // Capabilities from the handshake decide which navigation and data features the
                // supports* methods report.
                capabilities = transport.handshake(connection)

                if (DEBUG) {
                    System.err.println("Capabilities $capabilities")
                }

                readCommandLoop()
            } catch (e: ConnectionException) {
                showVersionMismatchAlert()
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

    private suspend fun openConnection(): Connection {
        return when (transport.connectionType) {
            ConnectionType.LEGACY_SOCKET -> {
                if (DEBUG) {
                    System.err.println("Legacy socket connection")
                }
                LegacySocketConnection(Socket(InetAddress.getByName(null), port))
            }
            ConnectionType.WEBSOCKET -> {
                if (DEBUG) {
                    System.err.println("Websocket connection")
                }
                WebSocketConnection(port).connect()
            }
            ConnectionType.FRAMED_SOCKET -> {
                if (DEBUG) {
                    System.err.println("Framed socket connection")
                }
                FrameIo.openFramed(port)
            }
        }
    }

    private fun showVersionMismatchAlert() {
        val frontend = FrontendApplication.getInstance().getLastActiveFrontend()
        Dialogs.showWarning(frontend?.getFrame(), Messages.getString("ide.plugin.version.mismatch.alert"), Messages.getStringOrDefault("ide.plugin.version.mismatch.message", "The plugin version of the IDE integration does not match with\nthe version of ZendeNo. Please update the IDE Integration\nby choosing \"Session->IDE integrations\" from the main menu."), 0)
    }

    fun showIde(frontend: MainPanel) {
        activateIde(frontend)
        sendCommand(ShowIDECommand(frontend.getProfilingCommand().sessionId))
    }

    fun navigate(file: String, className: String, line: Int, bytecode: Boolean, flag: Boolean, methodName: String?, args: Array<String>?, signature: String?, frontend: MainPanel, focus: Boolean) {
        activateIde(frontend)
        val argArray: Array<String> = args ?: arrayOf()
        val signatureText: String = signature ?: ""
        sendCommand(NavigationCommand(file, className, line, bytecode, flag, methodName, argArray, signatureText, frontend.getProfilingCommand().sessionId, focus, frontend.getSessionSettings().getIdeNavigationMode()))
    }

    /**
     * On Windows and macOS the IDE is activated by its process id; elsewhere only when the IDE
     * supplied a window handle.
     */
    private fun activateIde(frontend: MainPanel) {
        val idePid = capabilities.idePid
        if (SystemUtils.isWindows()) {
            WindowsHelper.activate(idePid, ::loadHelperLibrary)
        } else if (SystemUtils.isMac()) {
            if (DEBUG) {
                System.err.println("Activate PID $idePid")
            }
            MacWindowHelper.activate(idePid, ::loadHelperLibrary)
        } else if (frontend.getIdeWindowHandle() != 0L) {
            XWindowActivation.setActive(frontend.getIdeWindowHandle(), ::loadHelperLibrary)
        }
    }

    fun sendDataCommand(command: DataCommand) = sendCommand(command)

    /**
     * Write failures are reported and swallowed, so callers never see them.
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

    fun disconnect(command: AbstractProfilingCommand) = removeSession(command.sessionId)

    fun cleanup(command: AbstractProfilingCommand) = sendCommand(CleanupCommand(command.sessionId))

    fun shutdown() = sendCommand(ShutdownCommand())

    fun sendProcessIds(processIds: Collection<Long>) = transport.sendProcessIds(processIds)

    fun startHprofSession(command: AbstractProfilingCommand, file: File, customizeHeapAnalysisOptions: Boolean, deobfuscate: Boolean) {
        val sessionId = command.sessionId
        val path = file.path
        sendCommand(CreateHprofSessionCommand(sessionId, FilePath(path), customizeHeapAnalysisOptions, deobfuscate))
    }

    /**
     * The window is reset rather than closed, the mapping is dropped and the IDE is told the
     * session is disconnected.
     */
    private fun removeSession(sessionId: String) {
        closeSessionWindow(sessionId, false)
        sessionWindows.remove(sessionId)
        sendCommand(DisconnectedCommand(sessionId))
    }

    private suspend fun readCommandLoop() {
        while (true) {
            // A null command means the stream has ended, which ends the loop and the connection.
            val command = transport.readCommand() ?: return
            if (DEBUG) {
                System.err.println("read command $command")
            }
            // Data requests are handled off the event thread through the session's handler on the
            // shared executor; replies are sent back tagged with the request's session and request
            // id.
            if (command is DataRequestCommand) {
                val frontend = findFrontend(command)
                val handler = frontend?.getSessionController()?.getDataRequestHandler()
                if (handler != null) {
                    try {
                        handler.handle(command, executor) { dataCommand ->
                            forwardDataResponse(command, dataCommand)
                        }
                    } catch (e: ConnectionLostException) {
                        removeSession(command.sessionId)
                    } catch (e: Exception) {
                        sendCommand(DataCommand.ErrorDataCommand(command.sessionId, command.requestId, e.toString()))
                        e.printStackTrace()
                    }
                } else {
                    // A data request for a session with no live window or handler ends that
                    // session on both sides.
                    removeSession(command.sessionId)
                }
            } else {
                // Every profiling command is answered with this process's pid before it is
                // dispatched.
                if (command is AbstractProfilingCommand) {
                    sendCommand(PidCommand(CacheDirectories.getPid()))
                }

                // Window activation and closing of session windows run on the event thread and
                // finish before the next command is read, so later commands see their effect.
                EventQueue.invokeAndWait {
                    prepareCommand(command)
                }

                // The actual handling is queued without waiting, so a long dialog or session start
                // does not stall reading from the IDE.
                EventQueue.invokeLater {
                    dispatchCommand(command)
                }
            }
        }
    }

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

    private fun attachProfiling(command: AttachProfilingCommand) {
        val config = ConfigSyncer()
        config.setSessionType(SessionType.LOCAL_ATTACH)
        config.setEnabled(true)
        applySessionSettings(config, command)
        startSession(command, config)
    }

    /**
     * A null config means the JVM could not be resolved and the error has already been shown, so
     * no window is opened.
     */
    private fun startSession(command: AbstractProfilingCommand, config: ConfigSyncer?) {
        if (config != null) {
            val frontend = findOrCreateWindow(command).a(config, command, this)
            registerWindow(command, frontend)
            frontend?.getRecordingController()?.applyInitialRecording()
        }
    }

    private fun loadSnapshot(command: LoadSnapshotCommand) {
        val frontend = findOrCreateWindow(command).a(File(command.snapshotFile.path), command.customizeHeapAnalysisOptions, command.deobfuscate, command.directHprof, command, this)
        registerWindow(command, frontend)
    }

    /**
     * A pending fresh-window flag forces reuse of the last active frontend regardless of the
     * command's new-window request; the flag is cleared after the first use.
     */
    private fun findOrCreateWindow(command: AbstractProfilingCommand): MainPanel {
        val application = FrontendApplication.getInstance()
        val candidate = when {
            freshWindowPending -> application.getLastActiveFrontend()
            else -> application.getActiveFrontend() ?: application.getLastActiveFrontend()?.takeIf { FrontendApplication.isReuseWindows() && it.getSessionController().let { controller -> !controller.isSessionActive() || controller.isSessionTerminated() } }
        }
        val reusable = candidate?.takeIf { freshWindowPending || !command.isNewWindow }?.takeIf { it.isReusable() }
        // When no window qualifies, a new frontend is created.
        val frontend = reusable ?: application.createFrontend(false)
        EventQueue.invokeLater(frontend::show)
        freshWindowPending = false
        return frontend
    }

    /**
     * A null frontend means the session could not be started, so the IDE is told to cancel it.
     */
    private fun registerWindow(command: AbstractProfilingCommand, frontend: MainPanel?) {
        if (frontend != null) {
            sessionWindows[command.sessionId] = WeakReference(frontend)

            sendCommand(ConnectedCommand(command.sessionId))

            frontend.getIdeStatus().refresh()

            command.windowHandle?.let { handle ->
                frontend.setIdeWindowHandle(handle)
            }
            // Window ids are sent only to peers with protocol version 100 or higher, and only on
            // Unix where an X window id can be obtained.
            if (protocolVersion >= 100) {
                val windowId = if (SystemUtils.isUnix()) XWindowActivation.getWindowId(frontend.getFrame() as Window, ::loadHelperLibrary) else null
                if (windowId != null) {
                    sendCommand(WindowHandleCommand(command.sessionId, windowId))
                }
            }
        } else {
            cancel(command)
        }
    }

    private fun showError(command: ShowErrorCommand) {
        Dialogs.showMessage(windowOrFallback(command), command.message, null, 2)
    }

    private fun showAnalysis(command: ShowAnalysisCommand) {
        val frontend = findFrontend(command)
        val viewContainer = frontend?.getViewContainer()
        val view = viewContainer?.findView(ComplexityHostView::class.java)
        val graph = view?.getGraph()
        graph?.showAnalysis(command)
    }

    private fun showFrontendWindow(command: ShowFrontendWindowCommand) {
        val frontend = findFrontend(command)
        if (frontend != null) {
            frontend.show()
            val frame = frontend.getFrame()
            if (DesktopUtils.isX11() && frame != null && !transport.isClosed()) {
                XWindowActivation.setActive(frame, ::loadHelperLibrary)
            }
            val frontendViewKey = command.frontendViewKey
            if (frontendViewKey != null) {
                when (frontendViewKey) {
                    FrontendViewKey.METHOD_GRAPH -> {
                        val viewClass = CallGraph::class.java
                        val viewContainer = frontend.getViewContainer()
                        val viewManager = viewContainer?.getViewManager()
                        viewManager?.show(viewClass)
                    }
                }
            }
        }
    }

    /**
     * A response whose request id has no waiting queue is silently dropped.
     */
    private fun deliverResponse(command: ResponseCommand) {
        val requestId = command.requestId
        val queue = pendingRequests[requestId]
        queue?.offer(command)
    }

    /**
     * A hard quit ends the JVM immediately with status 0; otherwise the normal application exit
     * runs.
     */
    private fun quit(command: QuitCommand) {
        if (command.hard) {
            System.exit(0)
        } else {
            FrontendApplication.getInstance().exit(null as Window?, true)
        }
    }

    private fun sendFrontendDiagnostics() {
        val frontends = FrontendApplication.getInstance().getFrontends()
        val result = ArrayList<FrontendWindowInfo>(frontends.size)
        for (frontend in frontends) {
            // Session ids are found by reverse lookup; windows not opened from the IDE report a
            // null session id.
            val entry = sessionWindows.entries.firstOrNull { it.value.get() == frontend }
            val sessionId = entry?.key
            val title = frontend.getTitle()
            val sessionActive = frontend.getSessionController().isSessionActive()
            val sessionTerminated = frontend.getSessionController().isSessionTerminated()
            val knownSession = ProfilerConfig.getInstance().isKnownSession(frontend.sessionConf)
            val detached = frontend.getSessionSettings().isDetached()
            result.add(FrontendWindowInfo(sessionId, title, sessionActive, sessionTerminated, detached, knownSession))
        }
        sendCommand(FrontendDiagnosticsResponseCommand(result))
    }

    private fun enableTestMode(command: TestModeCommand) {
        System.setProperty(TEST_MODE_PROPERTY, "true")
        System.setProperty(TEST_ATTACH_ID_PROPERTY, command.attachId.toString())
    }

    /**
     * The first window is only reset and kept open; all later ones are closed.
     */
    private fun closeWindows() {
        var index = 0
        for (frontend in FrontendApplication.getInstance().getFrontends()) {
            closeWindow(frontend, index++ > 0)
        }
    }

    private fun closeSessionWindow(sessionId: String, closeFrame: Boolean) {
        val frontend = findFrontendBySession(sessionId)
        if (frontend != null && !frontend.isDisposed()) closeWindow(frontend, closeFrame)
    }

    /**
     * The frame is closed only when asked and when it is not the last frontend; otherwise the
     * session is closed and the window reset, so one window always remains.
     */
    private fun closeWindow(frontend: MainPanel, closeFrame: Boolean) {
        frontend.detachFromIde()
        if (FrontendApplication.getInstance().getFrontends().size != 1 && closeFrame) {
            FrontendApplication.getInstance().closeFrontend(frontend, true)
        } else {
            frontend.closeSession()
            frontend.resetWindow()
        }
    }

    private fun setRecording(command: SetRecordingCommand) {
        val frontend = findFrontend(command)
        if (frontend != null) {
            val recordingController = frontend.getRecordingController()
            recordingController?.setRecording(command)
        }
    }

    private fun setProbeRecording(command: SetProbeRecordingCommand) {
        val frontend = findFrontend(command)
        if (frontend != null) {
            val recordingController = frontend.getRecordingController()
            recordingController?.setProbeRecording(command.probeName, command.enabled)
        }
    }

    private fun bringToFront(command: Command) {
        val frame = windowFor(command)
        if (frame != null) {
            if (frame.getFrameState() == 1) {
                frame.setState(0)
            }
            frame.toFront()
        }
    }

    private fun createProfilingConfig(command: ProfilingCommand): ConfigSyncer? {
        val javaHome = resolveJvmPath(File(command.javaHome.path))
        if (javaHome == null) {
            Dialogs.showMessage(windowOrFallback(command), Messages.getString("ide.jvm.config.error.alert"), Messages.getFormat("ide.jvm.config.error.message", "The directory {0}\nis not a usable Java home directory.").format(command.javaHome), 0)
            return null
        }
        val config = ConfigSyncer()
        config.setEnabled(true)
        config.setSessionName(command.sessionName)
        config.setSourcePath(ClassLocator.joinPaths(command.sourcePath))
        config.setClassPath(ClassLocator.joinPaths(command.classPath))
        config.setMainClass(command.mainClassOrJar)
        config.setArguments(command.arguments)
        config.setJvmArguments(applyJvmArguments(command.jvmArguments, config))
        if (command.workingDirectory == null) {
            config.setUseDefaultWorkingDirectory(true)
        } else {
            config.setUseDefaultWorkingDirectory(false)
            config.setWorkingDirectory(command.workingDirectory.toString())
        }
        config.setJavaHome(javaHome)
        return config
    }

    private fun createRemoteConfig(command: RemoteProfilingCommand): ConfigSyncer {
        val config = ConfigSyncer()
        config.setEnabled(true)
        config.setSessionType(SessionType.REMOTE_ATTACH)
        applySessionSettings(config, command)
        config.setPort(command.port)
        if (command.host != null) {
            config.setHost(command.host)
        }
        return config
    }

    private fun applySessionSettings(config: ConfigSyncer, command: AbstractProfilingCommand) {
        config.setSessionName(command.sessionName)
        config.setSourcePath(ClassLocator.joinPaths(command.sourcePath))
        config.setClassPath(ClassLocator.joinPaths(command.classPath))
    }

    // moves -Djava.library.path entries into the library paths of the config and quotes the remaining arguments
    private fun applyJvmArguments(jvmArguments: String, config: ConfigSyncer): String {
        val list = ArrayList<String>()
        CommandLine.parseInto(list, jvmArguments)
        val collection = ArrayList<String>()
        for (argument in list) {
            val text = argument as String
            if (text.startsWith(LIBRARY_PATH_ARG)) {
                // The prefix "-Djava.library.path=" is 20 characters, so this keeps only the path
                // list; "-Djava.library.path=/a:/b" yields "/a:/b", which is split on the platform
                // path separator and appended to the existing library paths.
                val libraryPath = text.substring(20)
                val libraryPaths = config.getLibraryPaths()
                val separators = arrayOf(File.pathSeparator)
                config.setLibraryPaths(libraryPaths + libraryPath.split(*separators))
            } else {
                collection.add(argument as String)
            }
        }
        // Each remaining argument is wrapped in double quotes and joined with single spaces, so
        // "-Xmx1g -ea" becomes "\"-Xmx1g\" \"-ea\"".
        return collection.joinToString(" ", transform = ::quoteArgument)
    }

    /**
     * An existing JVM configuration is matched by canonical home directory; otherwise the
     * directory is probed, added as a new configuration and saved. Returns null if the path cannot
     * be resolved or no usable JVM is found.
     */
    private fun resolveJvmPath(file: File): String? {
        try {
            val canonicalFile = file.canonicalFile
            val config = ProfilerConfig.getInstance()
            val jvmConfigs = config.getGeneralSettings().getJvmConfigs()
            for (jvmConfig in jvmConfigs) {
                try {
                    if (canonicalFile == File(jvmConfig.getJavaHome()).canonicalFile) {
                        return jvmConfig.getConfigId()
                    }
                } catch (e: IOException) {
                    // skip JVMs whose home directory cannot be resolved
                }
            }
            return try {
                val jvmConfig = probeJvm(file)
                jvmConfig.setConfigId(config.createJvmConfigId())
                jvmConfigs.add(jvmConfig)
                config.save()
                jvmConfig.getConfigId()
            } catch (e: JvmSetupException) {
                null
            }
        } catch (e: IOException) {
            return null
        }
    }

    /**
     * A directory named "jre" is first tried as its parent, so a JDK's embedded jre resolves to
     * the JDK home.
     */
    private fun probeJvm(file: File): JvmConfig {
        val jvmConfig = JvmConfig()
        if (file.name.equals("jre", true)) {
            val parentFile = file.parentFile
            jvmConfig.setJavaHome(parentFile?.toString())
            if (validateJvm(jvmConfig).isValid()) {
                return jvmConfig
            }
        }
        if (!file.isDirectory) {
            throw JvmSetupException(Messages.format("ide.jvm.not.found", file))
        }
        jvmConfig.setJavaHome(file.toString())
        return if (validateJvm(jvmConfig).isValid()) {
            jvmConfig
        } else {
            throw JvmSetupException(Messages.format("ide.jvm.not.usable", file))
        }
    }

    private fun validateJvm(jvmConfig: JvmConfig): JvmValidator = JvmValidator(jvmConfig, false).apply { run() }

    private fun windowFor(command: Command): OwnerFrame? = findFrontend(command)?.getFrame()

    private fun windowOrFallback(command: Command): Window = windowFor(command) ?: OwnerFrame.getDefaultOwner()

    private fun findFrontend(command: Command): MainPanel? = findFrontendBySession(command.sessionId)

    /**
     * The weak reference may be cleared, and the window may have moved on to another session, so
     * the stored frontend is returned only if it still belongs to this session id.
     */
    private fun findFrontendBySession(sessionId: String): MainPanel? {
        val reference = sessionWindows[sessionId]
        val frontend = reference?.get()
        return frontend.takeIf { it?.getProfilingCommand()?.sessionId == sessionId }
    }

    private fun <R : ResponseCommand> sendAndAwait(command: BlockingRequestCommand<R>): R {
        // The queue holds one element because exactly one response is expected per request id;
        // take() blocks the calling thread until deliverResponse offers it.
        val queue = ArrayBlockingQueue<ResponseCommand>(1)
        val requestId = command.requestId
        // The queue must be registered before the command is written, otherwise a fast response
        // could arrive while no queue exists and offer() would have nowhere to go.
        pendingRequests[requestId] = queue
        return try {
            sendCommand(command)
            command.responseClass.java.cast(queue.take())
        } finally {
            // The entry is removed even when sending fails or the wait is interrupted, so
            // pendingRequests does not keep stale queues.
            pendingRequests.remove(requestId)
        }
    }

    /**
     * Returns an empty list when the IDE cannot calculate profiled packages or the progress run
     * yields nothing.
     */
    fun listProfiledPackages(command: AbstractProfilingCommand): List<PackageFilter> {
        return if (supportsProfiledPackagesCalculator()) {
            val list = Progress.run(Messages.getString("calculating.profiled.packages.label"), OwnerFrame.getDefaultOwner()) {
                requestProfiledPackages(command)
            }
            list?.map { PackageFilter(FilterType.PROFILED, it) } ?: emptyList()
        } else {
            emptyList()
        }
    }

    /**
     * The response inherits the request's session and request id so the IDE can match it.
     */
    private fun forwardDataResponse(command: Command, dataCommand: DataCommand) {
        dataCommand.sessionId = command.sessionId
        dataCommand.requestId = (command as DataRequestCommand).requestId
        sendCommand(dataCommand)
    }

    private fun prepareCommand(command: Command) {
        if (command is NeedsWindowActivation) {
            bringToFront(command)
        }
        if (command is CleanupFrontendSessionCommand) {
            closeSessionWindow(command.sessionId, true)
        }
    }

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
            is ResponseCommand -> deliverResponse(command)
            is QuitCommand -> quit(command)
            is FrontendDiagnosticsRequestCommand -> sendFrontendDiagnostics()
            is TestModeCommand -> enableTestMode(command)
            is CleanupWindowsCommand -> closeWindows()
        }
    }

    private fun quoteArgument(argument: String) = "\"$argument\""

    /**
     * This blocks until the IDE answers; a missing list is treated as empty.
     */
    private fun requestProfiledPackages(command: AbstractProfilingCommand): List<String> {
        val response = sendAndAwait(ProfiledPackagesRequestCommand(command.sessionId))
        return response?.profiledPackages ?: emptyList()
    }
}
