package com.zendeno.integrations.commands

import kotlinx.serialization.Serializable

/**
 * What goes over the IDE link as one message: the handshake (protocol version, and the IDE's
 * capabilities in its answer), a command, or the ids of the profiled processes.
 */
@Serializable
class SerializationData(
    val protocolVersion: Int = 0,
    val capabilities: Capabilities? = null,
    val command: Command? = null,
    val processIds: LongArray? = null,
) {
    /**
     * A message fills only the fields its kind uses, and the rest keep their defaults. A change in
     * any serialized class's shape needs a new version, since both ends must match.
     */
    companion object {
        /**
         * The version of the messages; both ends must have the same.
         */
        const val PROTOCOL_VERSION = 14
    }
}
