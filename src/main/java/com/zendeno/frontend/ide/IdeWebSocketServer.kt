/*
 * Runs a WebSocket server bound to the loopback address that carries binary SocketMessages between
 * one IDE client and a session object. startSession starts the server and returns a session
 * sharing two unbounded channels. Messages sent to outgoing are written to the socket by a sender
 * coroutine launched when a client opens a connection, and binary frames from the client are
 * queued on incoming. Handshakes without the "zendeno-ide" sub-protocol are refused. A client
 * close, a server-level error or stopping the session each run shutdown, which cancels the sender,
 * closes incoming and cancels the scope.
 */
package com.zendeno.frontend.ide

import com.zendeno.integrations.serialization.AbstractSession
import com.zendeno.integrations.serialization.SocketMessage
import io.ktor.http.HttpHeaders
import io.ktor.util.moveToByteArray
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import org.java_websocket.WebSocket
import org.java_websocket.drafts.Draft
import org.java_websocket.exceptions.InvalidDataException
import org.java_websocket.framing.CloseFrame
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.handshake.ServerHandshakeBuilder
import org.java_websocket.server.WebSocketServer

class IdeWebSocketServer(port: Int) : WebSocketServer(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1) {
    val scope: CoroutineScope
    private val outgoing: Channel<SocketMessage>
    private val incoming: Channel<SocketMessage>
    private var connectionJob: Job? = null
    private var clientSocket: WebSocket? = null

    init {
        // SupervisorJob keeps one failing child from cancelling the rest, and Dispatchers.IO suits
        // the blocking socket sends done by the sender.
        scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO).plus(CoroutineName("IDE web socket server [port $port]")))
        // Int.MAX_VALUE capacity makes both channels unlimited, so messages sent before any client
        // connects wait until the sender starts draining them.
        outgoing = Channel(Int.MAX_VALUE)
        incoming = Channel(Int.MAX_VALUE)
        // A timeout of 0 turns off the library's ping-based lost-connection check, so an idle
        // client is not dropped.
        setConnectionLostTimeout(0)
    }

    /**
     * start() runs the server on its own thread and returns at once, so the session may exist
     * before any client has connected.
     */
    fun startSession(): AbstractSession {
        start()
        return WebSocketSession(outgoing, incoming)
    }

    override fun onWebsocketHandshakeReceivedAsServer(conn: WebSocket, draft: Draft?, request: ClientHandshake): ServerHandshakeBuilder {
        val builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request)
        // Only clients that request the IDE sub-protocol are accepted
        if (!request.getFieldValue(HttpHeaders.SecWebSocketProtocol).equals("zendeno-ide")) {
            throw InvalidDataException(CloseFrame.PROTOCOL_ERROR)
        }
        builder.put(HttpHeaders.SecWebSocketProtocol, "zendeno-ide")
        return builder
    }

    override fun onStart() {
    }

    /**
     * Each queued message is sent as one binary frame, in channel order.
     */
    private fun launchSender(socket: WebSocket): Job {
        return scope.launch {
            outgoing.consumeEach { message ->
                socket.send(message.getBytes())
            }
        }
    }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        clientSocket = conn
        connectionJob = launchSender(conn)
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        shutdown()
    }

    override fun onMessage(conn: WebSocket, message: String?) {
        // Not used
    }

    override fun onMessage(conn: WebSocket, message: ByteBuffer?) {
        if (message != null) {
            // The remaining bytes are copied out of the buffer; once shutdown has closed incoming,
            // trySend fails and the frame is dropped.
            incoming.trySend(SocketMessage(message.moveToByteArray()))
        }
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        ex.printStackTrace()
        // Without a connection the error is the server's own, such as the port being in use, and
        // it ends the session.
        if (conn == null) {
            shutdown()
        }
    }

    /**
     * Cancelling, closing and scope cancellation all tolerate a repeat, so this may run from both
     * onStop and onClose.
     */
    private fun shutdown() {
        connectionJob?.cancel()
        incoming.close()
        scope.cancel()
    }

    inner class WebSocketSession(sendChannel: Channel<SocketMessage>, receiveChannel: Channel<SocketMessage>) : AbstractSession(sendChannel, receiveChannel) {
        override suspend fun onStop() {
            // Shutting down the channels first means stop(), which closes the server, finds no
            // sender still writing.
            shutdown()
            stop()
        }

        override fun isOpen(): Boolean {
            // Reports false until a client has opened a connection.
            return clientSocket?.isOpen ?: false
        }
    }
}
