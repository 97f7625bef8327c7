package com.zendeno.integrations.serialization

/**
 * How a Kryo session serializes: the serializer factory of the registration and the sizes of the
 * class and method descriptor caches.
 */
class SerializationSettings(
    private val registration: SerializerRegistration = SerializerRegistration(CachingSerializerFactory::class.java),
    val classCacheSize: Int = 1024,
    val methodCacheSize: Int = 8192,
) {
    /**
     * The default registration gives CachingSerializerFactory and registers no extra types.
     */
    val serializerFactoryClass: Class<out CachingSerializerFactory>
        get() = registration.factoryClass
}

/**
 * A serializer factory and the types that it serializes itself, beyond the link's own.
 */
class SerializerRegistration(val factoryClass: Class<out CachingSerializerFactory>, vararg val types: Class<*>)
