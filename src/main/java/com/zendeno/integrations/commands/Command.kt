package com.zendeno.integrations.commands

import kotlinx.serialization.Serializable

/**
 * A message of the IDE link, either way; the session id names the profiling session it is about,
 * empty for the program as a whole.
 */
@Serializable
sealed class Command {
    abstract val sessionId: String

    /**
     * Only the class and session id are shown, not the payload, as in "CancelCommand[<session
     * id>]".
     */
    override fun toString(): String = "${javaClass.simpleName}[$sessionId]"
}

/**
 * A command after which the session's window comes to the front.
 */
interface NeedsWindowActivation
