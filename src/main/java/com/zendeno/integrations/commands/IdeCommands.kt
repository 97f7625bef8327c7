package com.zendeno.integrations.commands

import com.zendeno.integrations.data.MethodSerializer
import kotlinx.serialization.Serializable

// The commands that the IDE sends to the program.

@Serializable
class ShowErrorCommand(override val sessionId: String, val message: String) : Command(), NeedsWindowActivation

/**
 * Switches CPU recording of the session on or off.
 */
@Serializable
class SetRecordingCommand(override val sessionId: String, val cpu: Boolean) : Command()

/**
 * Shows the call graph of a method; the program's model method goes on the wire as a method
 * descriptor.
 */
@Serializable
class ShowAnalysisCommand(
    override val sessionId: String,
    @Serializable(with = MethodSerializer::class) val method: Any,
) : Command(), NeedsWindowActivation

/**
 * Switches the recording of a probe of the session, by the probe's id, on or off.
 */
@Serializable
class SetProbeRecordingCommand(override val sessionId: String, val probeName: String, val enabled: Boolean) : Command()

/**
 * Brings the session's window to the front, showing the view of the key if there is one.
 */
@Serializable
class ShowFrontendWindowCommand(override val sessionId: String, val frontendViewKey: FrontendViewKey? = null) : Command()

/**
 * The views of a session window that the IDE can ask for.
 */
enum class FrontendViewKey {
    /**
     * This is the only key. ShowFrontendWindowCommand leaves it null just to bring the window up.
     */
    METHOD_GRAPH,
}

/**
 * Quits the program; a hard quit ends the JVM at once.
 */
@Serializable
class QuitCommand(val hard: Boolean, override val sessionId: String = "") : Command()

/**
 * Program-wide, since the session id defaults to empty.
 */
@Serializable
class FrontendDiagnosticsRequestCommand(override val sessionId: String = "") : Command()

/**
 * Puts the program in the IDE integration test mode, with the id of the JVM to attach to.
 */
@Serializable
class TestModeCommand(val attachId: Long, override val sessionId: String = "") : Command()

/**
 * Closes all session windows but one.
 */
@Serializable
class CleanupWindowsCommand(override val sessionId: String = "") : Command()

/**
 * This needs a session id, unlike the program-wide cleanup of windows.
 */
@Serializable
class CleanupFrontendSessionCommand(override val sessionId: String) : Command()

/**
 * Asks the session for data; answered by a [DataCommand] with the same request id.
 */
@Serializable
class DataRequestCommand(override val sessionId: String, val requestId: Int, val request: String) : Command()

/**
 * The IDE's answer to a [BlockingRequestCommand], with the request's id.
 */
@Serializable
sealed class ResponseCommand : Command() {
    /**
     * This equals the id of the BlockingRequestCommand being answered.
     */
    abstract val requestId: Int
}

@Serializable
class ProfiledPackagesResponseCommand(
    override val sessionId: String,
    override val requestId: Int,
    val profiledPackages: List<String>?,
) : ResponseCommand()
