package com.zendeno.integrations.serialization

/**
 * What the serializers of one Kryo session share: the session's index and the sizes of its
 * descriptor caches, which [prepare] fits to the buffer capacity.
 */
class SerializationContext(val index: Int, classCacheSize: Int, methodCacheSize: Int) {
    var classCacheSize: Int = classCacheSize
        private set
    var methodCacheSize: Int = methodCacheSize
        private set

    /**
     * No cache holds more entries than the buffer has bytes.
     */
    fun prepare(capacity: Int) {
        // Sizes only ever shrink: a size of 8192 with capacity 4096 gives 4096, and a larger
        // capacity leaves the size as it is.
        classCacheSize = minOf(classCacheSize, capacity)
        methodCacheSize = minOf(methodCacheSize, capacity)
    }
}
