/*
 * Encodes each SerializationData as JSON text and carries it as one message of a
 * MessageConnection. listen opens the link by connection type and attaches it. Writes and reads go
 * through that attached connection, so listen or attach must run before either. writeData blocks
 * its caller, while readData suspends.
 */
package com.zendeno.integrations.serialization

import com.zendeno.integrations.commands.SerializationData
import java.io.EOFException
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

/**
 * A [SerializationSession] that sends each message as JSON (kotlinx serialization) in one message
 * of a framed socket or a WebSocket.
 */
class KotlinSerializer(
    override val connectionType: ConnectionType,
    maxConnections: Int,
    module: SerializersModule = EmptySerializersModule(),
) : SerializationSession(maxConnections, 1) {
    private val json = Json { serializersModule = module }
    /**
     * Set only by attach. While it is null, writes and reads throw IllegalStateException.
     */
    private var connection: MessageConnection? = null

    override fun attach(connection: Connection) {
        // A Connection that is not a MessageConnection fails here with a ClassCastException.
        this.connection = connection as MessageConnection
    }

    override suspend fun writeSuspend(data: SerializationData) {
        val out = connection ?: throw IllegalStateException("output not ready")
        out.send(json.encodeToString(serializer<SerializationData>(), data).encodeToByteArray())
    }

    /**
     * runBlocking holds the calling thread until the suspend write has finished.
     */
    override fun writeData(data: SerializationData) = runBlocking {
        writeSuspend(data)
    }

    override suspend fun <R : SerializationData> readData(kc: KClass<R>): R {
        val inp = connection ?: throw IllegalStateException("input not ready")
        // A null from receive means the other end closed, which is raised as EOFException rather
        // than returned.
        val bytes = inp.receive() ?: throw EOFException("The IDE link has ended")
        // Always decodes a SerializationData and then casts it, so asking for another class throws
        // ClassCastException.
        return kc.java.cast(json.decodeFromString(serializer<SerializationData>(), bytes.decodeToString()))
    }

    /**
     * The IDE's end: a framed socket waits for the program on the loopback port, a WebSocket
     * connects to the program's server there.
     */
    override suspend fun listen(port: Int, scope: CoroutineScope, onError: (String, Throwable?) -> Unit, onReady: () -> Unit): Connection? {
        val connection = when (connectionType) {
            // If the accept failed, onError has already been told and listen returns null without
            // attaching.
            ConnectionType.FRAMED_SOCKET -> acceptFramed(port, onError, onReady) ?: return null
            // onReady runs only after start has returned the client.
            ConnectionType.WEBSOCKET -> IdeWebSocketClient().start(port, scope, onError) {}.also { onReady() }
            ConnectionType.LEGACY_SOCKET -> throw IllegalStateException("The legacy socket carries Kryo")
        }
        attach(connection)
        return connection
    }

    private suspend fun acceptFramed(port: Int, onError: (String, Throwable?) -> Unit, onReady: () -> Unit): FramedConnection? = withContext(Dispatchers.IO) {
        try {
            // use closes the server socket after one accept, so each listen takes a single
            // connection; the accepted socket stays open.
            ServerSocket().use { serverSocket ->
                serverSocket.bind(InetSocketAddress(InetAddress.getLoopbackAddress(), port))
                // onReady is called after bind and before accept, so the other side can connect
                // only once the port is bound.
                onReady()
                FramedConnection(ByteStream(serverSocket.accept()))
            }
        } catch (e: IOException) {
            onError("Could not accept the program on port $port", e)
            null
        }
    }
}
