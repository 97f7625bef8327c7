package com.zendeno.integrations.serialization

import kotlinx.coroutines.channels.Channel

/**
 * The bytes of one WebSocket message.
 */
class SocketMessage(val data: ByteArray) {
    /**
     * Returns the array as given, not a copy, so changing it changes the message.
     */
    fun getBytes(): ByteArray = data
}

typealias ByteMessage = SocketMessage

/**
 * The ping interval of the IDE's WebSocket client in milliseconds, which keeps an idle link alive.
 */
fun idePingIntervalMillis(): Long = 20_000

/**
 * One end of a WebSocket link as a message connection over a channel of messages to send and one
 * of messages received; [close] ends it.
 */
abstract class AbstractSession(
    private val sendChannel: Channel<SocketMessage>,
    private val receiveChannel: Channel<SocketMessage>,
) : MessageConnection {

    override suspend fun send(bytes: ByteArray) {
        sendChannel.send(SocketMessage(bytes))
    }

    /**
     * A closed receive channel gives null instead of throwing.
     */
    override suspend fun receive(): ByteArray? = receiveChannel.receiveCatching().getOrNull()?.getBytes()

    override suspend fun close() {
        // Only the sending side is closed here; messages already received can still be read.
        sendChannel.close()
        onStop()
    }

    protected abstract suspend fun onStop()
}

/**
 * The IDE's end of the WebSocket link.
 */
typealias IdeChannels = AbstractSession

/**
 * The client's channels as a session; closing it ends the sender, which ends the client.
 */
class ChannelsView(outgoing: Channel<ByteMessage>, private val incoming: Channel<ByteMessage>) : AbstractSession(outgoing, incoming) {
    /**
     * Stays open until the incoming channel is closed and has no messages left to read.
     */
    override fun isOpen(): Boolean = !incoming.isClosedForReceive

    override suspend fun onStop() {
    }
}
