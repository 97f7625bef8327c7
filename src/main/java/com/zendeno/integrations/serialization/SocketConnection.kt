package com.zendeno.integrations.serialization

import java.net.Socket

/**
 * A link over a loopback socket whose streams the serializer reads and writes itself.
 */
open class SocketConnection(private val socket: Socket) : Connection {
    /**
     * The serializer reads and writes this socket's streams directly; closing through this
     * connection closes them too.
     */
    fun socket(): Socket = socket

    override fun isOpen(): Boolean = !socket.isClosed

    override suspend fun close() {
        socket.close()
    }
}

/**
 * The socket link of IDE plug-ins that speak the Kryo protocol.
 */
class LegacySocketConnection(socket: Socket) : SocketConnection(socket)
