package com.zendeno.integrations.serialization

/**
 * A link that carries whole messages; [receive] gives null once the other end has closed it.
 */
interface MessageConnection : Connection {
    suspend fun send(bytes: ByteArray)

    /**
     * Null means the link has ended cleanly, not that an empty message arrived.
     */
    suspend fun receive(): ByteArray?
}
