package com.zendeno.integrations.serialization

import java.net.Socket

/**
 * The two directions of a socket as one stream of bytes.
 */
class ByteStream(private val socket: Socket) {
    /**
     * Both streams are taken once at construction; a socket that is not connected throws an
     * IOException here.
     */
    private val input = socket.getInputStream()
    private val output = socket.getOutputStream()

    /**
     * The number of bytes read, -1 at the end of the stream.
     */
    fun read(bytes: ByteArray, offset: Int, length: Int): Int = input.read(bytes, offset, length)

    fun write(bytes: ByteArray, offset: Int, length: Int) {
        output.write(bytes, offset, length)
    }

    fun flush() {
        output.flush()
    }

    fun isOpen(): Boolean = !socket.isClosed

    fun close() {
        // Closing the socket also closes both of its streams.
        socket.close()
    }
}
