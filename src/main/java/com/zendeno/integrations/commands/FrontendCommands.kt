package com.zendeno.integrations.commands

import com.zendeno.integrations.data.FilePath
import com.zendeno.integrations.data.FrontendWindowInfo
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass
import kotlinx.serialization.Serializable

// The commands that the program sends to the IDE.

@Serializable
class ShowIDECommand(override val sessionId: String) : Command()

/**
 * Shows a place in the IDE: a file or class, line, method with its argument types and signature,
 * as source or bytecode.
 */
@Serializable
class NavigationCommand(
    val file: String,
    val className: String,
    val line: Int,
    val bytecode: Boolean,
    val exact: Boolean,
    val methodName: String?,
    val argumentTypes: Array<String>,
    val signature: String,
    override val sessionId: String,
    val focus: Boolean,
) : Command()

@Serializable
class CancelCommand(override val sessionId: String) : Command()

@Serializable
class SwitchToSnapshotCommand(override val sessionId: String) : Command()

@Serializable
class CleanupCommand(override val sessionId: String) : Command()

/**
 * The default empty session id makes this program-wide.
 */
@Serializable
class ShutdownCommand(override val sessionId: String = "") : Command()

@Serializable
class ConnectedCommand(override val sessionId: String) : Command()

@Serializable
class DisconnectedCommand(override val sessionId: String) : Command()

/**
 * The X window id of the session's window.
 */
@Serializable
class WindowHandleCommand(override val sessionId: String, val windowHandle: Long) : Command()

@Serializable
class CreateHprofSessionCommand(
    override val sessionId: String,
    val file: FilePath,
    val customizeHeapAnalysisOptions: Boolean,
    val deobfuscate: Boolean,
) : Command()

/**
 * This defaults to empty, so it is about the program, not a session.
 */
@Serializable
class PidCommand(val pid: Int, override val sessionId: String = "") : Command()

@Serializable
class FrontendDiagnosticsResponseCommand(val windows: List<FrontendWindowInfo>, override val sessionId: String = "") : Command()

/**
 * The answer to a [DataRequestCommand]; the session and request id are those of the request.
 */
@Serializable
class DataCommand(val data: String) : Command() {
    /**
     * The session and request id are set after construction from the request they answer. Until
     * then they are empty and 0.
     */
    override var sessionId: String = ""
    var requestId: Int = 0

    @Serializable
    class ErrorDataCommand(override val sessionId: String, val requestId: Int, val error: String) : Command()
}

/**
 * A request that waits for the IDE's answer, a [ResponseCommand] of the response class with the
 * same request id.
 */
@Serializable
sealed class BlockingRequestCommand<R : ResponseCommand> : Command() {
    /**
     * Ids come from one counter shared by all request classes, so each new request gets the next
     * one.
     */
    val requestId: Int = nextRequestId.incrementAndGet()
    abstract val responseClass: KClass<R>
}

/**
 * The first id handed out is 1, and the atomic counter keeps ids unique across threads.
 */
private val nextRequestId = AtomicInteger()

/**
 * Asks the IDE for the packages of the session's project.
 */
@Serializable
class ProfiledPackagesRequestCommand(override val sessionId: String) : BlockingRequestCommand<ProfiledPackagesResponseCommand>() {
    // This tells the waiting side which response class to expect for this request.
    override val responseClass: KClass<ProfiledPackagesResponseCommand>
        get() = ProfiledPackagesResponseCommand::class
}
