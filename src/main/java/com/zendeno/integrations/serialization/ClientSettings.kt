package com.zendeno.integrations.serialization

import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/**
 * How the IDE link is set up: a legacy plug-in gets the Kryo socket, any other the connection
 * type with kotlinx serialization.
 */
class ClientSettings(
    private val legacy: Boolean,
    private val connections: Int,
    val connectionType: ConnectionType,
    val serializationSettings: SerializationSettings = SerializationSettings(),
    val serializersModule: SerializersModule = EmptySerializersModule(),
) {
    fun isLegacy(): Boolean = legacy

    /**
     * Passed through as given; this class checks no bound on the number of connections.
     */
    fun maxConnections(): Int = connections
}
