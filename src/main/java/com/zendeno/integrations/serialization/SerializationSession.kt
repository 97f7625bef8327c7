package com.zendeno.integrations.serialization

import com.zendeno.integrations.commands.Capabilities
import com.zendeno.integrations.commands.Command
import com.zendeno.integrations.commands.SerializationData
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

/**
 * Sends and receives [SerializationData] over one connection; the program's end
 * ([IdeLinkSerializer]) and the IDE's end ([listen]) share it.
 */
abstract class SerializationSession(
    private val poolSize: Int,
    private val minPoolSize: Int,
) : IdeLinkSerializer {
    /**
     * Only handshake sets this; attach alone leaves isClosed true.
     */
    private var connection: Connection? = null

    /**
     * Whether writing waits until the message is sent.
     */
    open val isSynchronous: Boolean
        get() = true

    open val maxConnections: Int
        get() = poolSize

    open val minConnections: Int
        get() = minPoolSize

    open val bufferSize: Int
        get() = DEFAULT_BUFFER_SIZE

    /**
     * A plain socket unless the session frames its messages.
     */
    override val connectionType: ConnectionType
        get() = ConnectionType.LEGACY_SOCKET

    /**
     * Starts anew with the number of connections, forgetting what was sent.
     */
    open fun resetWithCapacity(connections: Int) {
        // The base only checks the range. With a pool of 4 and a minimum of 1, asking for 0 or 5
        // throws an IllegalArgumentException.
        require(connections in minConnections..maxConnections) { "$connections connections, allowed $minConnections to $maxConnections" }
    }

    /**
     * Makes the objects with these ids go out in full again.
     */
    open fun evictIds(ids: Collection<Long>) {
    }

    abstract suspend fun writeSuspend(data: SerializationData)

    abstract suspend fun <R : SerializationData> readData(kc: KClass<R>): R

    /**
     * The IDE's end: waits for the program on the port and returns the connection, or null after
     * reporting an error.
     */
    abstract suspend fun listen(port: Int, scope: CoroutineScope, onError: (String, Throwable?) -> Unit, onReady: () -> Unit): Connection?

    /**
     * Reads and writes over the connection from now on.
     */
    abstract fun attach(connection: Connection)

    abstract fun writeData(data: SerializationData)

    /**
     * Whether a failed connection can be opened again.
     */
    open fun supportsRetry(): Boolean = true

    override suspend fun handshake(connection: Connection): Capabilities {
        this.connection = connection
        // Attached before the first write, because writing needs the connection.
        attach(connection)
        // The version goes out before anything is read, so the IDE has something to answer.
        writeSuspend(SerializationData(SerializationData.PROTOCOL_VERSION))
        val answer = readData(SerializationData::class)
        // Any other version ends the link with a ConnectionException before any command flows.
        if (answer.protocolVersion != SerializationData.PROTOCOL_VERSION) {
            throw ConnectionException("The IDE speaks protocol version ${answer.protocolVersion}, this program ${SerializationData.PROTOCOL_VERSION}")
        }
        // An answer without capabilities gets the defaults.
        return answer.capabilities ?: Capabilities()
    }

    override fun write(command: Command) {
        writeData(SerializationData(command = command))
    }

    /**
     * Null when the message carries no command, such as one that holds only process ids.
     */
    override suspend fun readCommand(): Command? = readData(SerializationData::class).command

    override fun sendProcessIds(processIds: Collection<Long>) {
        // Sent as a primitive array; an empty collection sends an empty array.
        writeData(SerializationData(processIds = processIds.toLongArray()))
    }

    /**
     * Also true before the handshake, while no connection is set.
     */
    override fun isClosed(): Boolean = connection?.isOpen() != true

    private companion object {
        const val DEFAULT_BUFFER_SIZE = 8192
    }
}
