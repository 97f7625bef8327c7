package com.zendeno.integrations.serialization

/**
 * How the program and the IDE are linked: a plain socket with a Kryo stream, a socket with
 * length-framed messages, or a WebSocket.
 */
enum class ConnectionType {
    /**
     * Only this type carries Kryo; the JSON session throws if it is asked to listen on it.
     */
    LEGACY_SOCKET,
    FRAMED_SOCKET,
    WEBSOCKET,
}
