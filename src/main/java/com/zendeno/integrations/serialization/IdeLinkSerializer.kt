package com.zendeno.integrations.serialization

import com.zendeno.integrations.commands.Capabilities
import com.zendeno.integrations.commands.Command

/**
 * The program's end of the IDE link: how it connects, the handshake, and commands either way.
 */
interface IdeLinkSerializer {
    val connectionType: ConnectionType

    /**
     * Sends this end's protocol version and returns the IDE's capabilities; throws a
     * [ConnectionException] if the IDE speaks another version.
     */
    suspend fun handshake(connection: Connection): Capabilities

    /**
     * Does not suspend, so a session may block the caller until the command is sent.
     */
    fun write(command: Command)

    /**
     * The next command from the IDE, null when the link has ended.
     */
    suspend fun readCommand(): Command?

    fun sendProcessIds(processIds: Collection<Long>)

    fun isClosed(): Boolean
}
