package com.zendeno.integrations.serialization

/**
 * The ids of the objects sent in full so far.
 */
class IdFilter {
    private val ids = HashSet<Long>()

    /**
     * Records the id as sent; false if it was sent before.
     */
    @Synchronized
    fun add(id: Long): Boolean = ids.add(id)

    @Synchronized
    fun remove(id: Long) {
        // Once removed, the object goes out in full the next time it is sent.
        ids.remove(id)
    }
}
