package com.zendeno.integrations.serialization

import java.io.EOFException
import java.net.InetAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The frames of a [FramedConnection]: a 4-byte big-endian unsigned length, then the message.
 */
object FrameIo {

    /**
     * Keeps the low 32 bits, high byte first; for example, 300 gives 00 00 01 2C.
     */
    fun header(length: Int): ByteArray =
        byteArrayOf((length ushr 24).toByte(), (length ushr 16).toByte(), (length ushr 8).toByte(), length.toByte())

    /**
     * Returns a Long so lengths above Int.MAX_VALUE stay positive; for example, FF FF FF FF gives
     * 4294967295. An empty array gives 0.
     */
    fun decodeLength(header: ByteArray): Long =
        header.fold(0L) { length, byte -> length shl 8 or (byte.toLong() and 0xff) }

    /**
     * Fills the array from the stream. Returns false if the stream ends before the first byte and
     * [allowEof] is set; an end anywhere else throws an [EOFException] naming the [context].
     */
    fun readFully(stream: ByteStream, bytes: ByteArray, allowEof: Boolean, context: String): Boolean {
        var offset = 0
        while (offset < bytes.size) {
            // A read may return fewer bytes than asked, so the loop goes on until the array is
            // full.
            val count = stream.read(bytes, offset, bytes.size - offset)
            if (count < 0) {
                // Only a clean end between messages returns false; a message cut off partway
                // always throws.
                if (offset == 0 && allowEof) {
                    return false
                }
                throw EOFException("End of stream in $context")
            }
            offset += count
        }
        return true
    }

    /**
     * Connects to the framed socket of the IDE on the loopback address.
     */
    suspend fun openFramed(port: Int): FramedConnection = withContext(Dispatchers.IO) {
        // The blocking connect runs on the IO dispatcher.
        FramedConnection(ByteStream(Socket(InetAddress.getLoopbackAddress(), port)))
    }
}
