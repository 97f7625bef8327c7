package com.zendeno.integrations.serialization

/**
 * One link between the program and the IDE.
 */
interface Connection {
    fun isOpen(): Boolean

    /**
     * May suspend while the other side stops; a plain socket closes at once.
     */
    suspend fun close()
}
