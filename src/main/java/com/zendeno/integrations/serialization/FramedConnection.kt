/*
 * Carries whole byte messages over a ByteStream, each written as a FrameIo header followed by the
 * payload. Sends and receives hold separate mutexes, so a send can overlap a receive while each
 * direction stays serialized. Both paths share the atomic closed flag, and any error on either
 * path closes the connection before it is rethrown.
 */
package com.zendeno.integrations.serialization

import java.io.IOException
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * A [MessageConnection] that frames each message with a 4-byte length prefix and carries the
 * message bytes unchanged. Any I/O failure while sending or receiving closes the connection.
 */
class FramedConnection(
    private val stream: ByteStream,
    private val maxMessageSize: Int = 268435456,
) : MessageConnection {
    private val writeLock = Mutex()
    private val readLock = Mutex()
    /**
     * Flipped by close with compareAndSet, so the stream is closed at most once even when callers
     * race.
     */
    private val closed = atomic(false)

    init {
        require(maxMessageSize > 0) { "Maximum message size must be positive" }
    }

    override suspend fun send(bytes: ByteArray) {
        // Oversized messages are rejected before anything is written to the stream.
        if (bytes.size > maxMessageSize) {
            throw IOException(
                "Message size ${bytes.size} exceeds the maximum of $maxMessageSize bytes",
            )
        }
        writeLock.withLock {
            // Checked under the lock, so a send queued behind a failed one sees the close instead
            // of writing.
            check(!closed.value) { "Connection is closed" }
            try {
                val header = FrameIo.header(bytes.size)
                stream.write(header, 0, header.size)
                stream.write(bytes, 0, bytes.size)
                // Flushing before the lock is released pushes the whole frame out before another
                // sender starts.
                stream.flush()
            } catch (error: Throwable) {
                closeQuietly()
                throw error
            }
        }
    }

    override suspend fun receive(): ByteArray? = readLock.withLock {
        try {
            val header = ByteArray(4)
            // A clean EOF at a frame boundary ends the connection.
            if (!FrameIo.readFully(stream, header, allowEof = true, context = "frame header")) {
                closeQuietly()
                return@withLock null
            }
            val length = FrameIo.decodeLength(header)
            // Checked before allocating, so a corrupt header cannot force a huge array; passing
            // also keeps length within Int range for toInt.
            if (length > maxMessageSize) {
                throw IOException("Frame size $length exceeds the maximum of $maxMessageSize bytes")
            }
            val payload = ByteArray(length.toInt())
            FrameIo.readFully(stream, payload, allowEof = false, context = "frame payload: expected $length bytes")
            payload
        } catch (error: Throwable) {
            closeQuietly()
            throw error
        }
    }

    override fun isOpen(): Boolean = !closed.value && stream.isOpen()

    override suspend fun close() {
        if (closed.compareAndSet(false, true)) {
            stream.close()
        }
    }

    private suspend fun closeQuietly() {
        // NonCancellable lets close finish even if the caller was cancelled, and runCatching drops
        // close's own failure so the original error is rethrown.
        withContext(NonCancellable) {
            runCatching { close() }
        }
    }
}
