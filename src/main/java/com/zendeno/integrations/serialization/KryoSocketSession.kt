/*
 * Serializes session data over one loopback TCP connection, with separate Kryo instances for
 * reading and writing. Each is locked on its own, so a read and a write can run at once. listen or
 * attach must set the streams first; until then readData and writeData throw
 * IllegalStateException. Both Kryo instances share one serialization context but get separate
 * serializer factory instances.
 */
package com.zendeno.integrations.serialization

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.KryoException
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import com.esotericsoftware.kryo.util.MapReferenceResolver
import com.zendeno.integrations.commands.SerializationData
import com.zendeno.integrations.data.ClassDescriptor
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

/**
 * A [SerializationSession] that uses [Kryo] to serialize data via a socket.
 */
class KryoSocketSession(
    private val settings: SerializationSettings = SerializationSettings(),
    poolSize: Int = DEFAULT_POOL_SIZE,
    minPoolSize: Int = DEFAULT_MIN_POOL_SIZE
) : SerializationSession(poolSize, minPoolSize) {
    private val serializationContext = SerializationContext(
        index = 1,
        classCacheSize = settings.classCacheSize,
        methodCacheSize = settings.methodCacheSize
    )

    /**
     * Declared after serializationContext because createKryo reads it; placed above it, the
     * factory would get an uninitialized context.
     */
    private val readKryo = createKryo(this)
    private val writeKryo = createKryo(this)
    /**
     * Both stay null until initStreams runs from listen or attach.
     */
    private var output: Output? = null
    private var input: Input? = null

    override val isSynchronous: Boolean
        get() = false

    override val maxConnections: Int
        get() = 5

    override val minConnections: Int
        get() = 1

    override val bufferSize: Int
        get() = super.bufferSize

    override fun resetWithCapacity(connections: Int) {
        serializationContext.prepare(capacity = bufferSize)
        super.resetWithCapacity(connections)
    }

    /**
     * Only class descriptor ids are evicted. With CachingSerializerFactory, the serializer
     * returned shares that factory's class filter, so the removal reaches the filter that later
     * writes consult. Any other serializer type is left alone.
     */
    override fun evictIds(ids: Collection<Long>) {
        synchronized(writeKryo) {
            val defaultSerializer = writeKryo.getDefaultSerializer(ClassDescriptor::class.java)
            if (defaultSerializer is CachingIdObjectSerializer<*>) {
                defaultSerializer.evict(ids)
            }
        }
    }

    override suspend fun writeSuspend(data: SerializationData) {
        writeData(data)
    }

    override suspend fun <R : SerializationData> readData(kc: KClass<R>): R {
        val inp = input ?: throw IllegalStateException("input not ready")
        synchronized(readKryo) {
            try {
                return readKryo.readObject(inp, kc.java)
            } catch (e: KryoException) {
                // Unwraps KryoException so that callers see the underlying failure, such as a
                // socket IOException, when there is one.
                throw e.cause ?: e
            }
        }
    }

    override suspend fun listen(port: Int,
                                scope: CoroutineScope,
                                onError: (String, Throwable?) -> Unit,
                                onReady: () -> Unit
    ): Connection? {
        val socket: ServerSocket
        try {
            // Binds to the loopback address only, so only local processes can connect; a socket
            // that can't bind closes itself.
            socket = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
        } catch (e: IOException) {
            reportError("Could not create server socket on port " + port, e, onError)
            return null
        }
        try {
            // Runs before accept, so the caller can signal that the port is open while this call
            // blocks waiting for a client.
            onReady()
            // use closes the server socket after the first accept, so each listen call takes
            // exactly one client.
            val clientSocket = socket.use { it.accept() }
            val connection = SocketConnection(clientSocket)
            initStreams(connection)
            return connection
        } catch (e: IOException) {
            reportError("Error accepting socket", e, onError)
        }
        return null
    }

    override fun attach(connection: Connection) {
        initStreams(connection as SocketConnection)
    }

    override fun writeData(data: SerializationData) {
        val out = output ?: throw IllegalStateException("output not ready")
        synchronized(writeKryo) {
            try {
                writeKryo.writeObject(out, data)
                // Output buffers internally; without the flush, a message could sit in that buffer
                // instead of reaching the peer.
                out.flush()
            } catch (e: KryoException) {
                throw e.cause ?: e
            }
        }
    }

    private fun initStreams(connection: SocketConnection) {
        val socket = connection.socket()
        output = Output(socket.getOutputStream())
        input = Input(socket.getInputStream())
    }

    /**
     * Swallows exceptions from onError so a failing callback can't escape listen, which still
     * returns null.
     */
    private fun reportError(message: String, e: Throwable, onError: (String, Throwable?) -> Unit) {
        try {
            onError(message, e)
        } catch (ignored: Exception) { }
    }

    public override fun supportsRetry(): Boolean {
        return false
    }

    companion object {
        private const val DEFAULT_POOL_SIZE = 5
        private const val DEFAULT_MIN_POOL_SIZE = 1

        /**
         * The settings' factory class needs a public constructor taking SerializationContext, or
         * getConstructor throws NoSuchMethodException. Each call builds a fresh factory, so
         * readKryo and writeKryo get separate factory instances.
         */
        private fun createKryo(session: KryoSocketSession): Kryo {
            val kryo = Kryo(SerializationClassResolver(), MapReferenceResolver())
            synchronized(kryo) {
                val factoryClass = session.settings.serializerFactoryClass
                val constructor = factoryClass.getConstructor(SerializationContext::class.java)
                kryo.setDefaultSerializer(constructor.newInstance(session.serializationContext))
                kryo.instantiatorStrategy = ObjenesisInstantiatorStrategy()
            }
            return kryo
        }
    }
}
