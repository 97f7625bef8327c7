/*
 * Chooses a Kryo serializer by exact type: dedicated ones for file paths and method descriptors,
 * an id-caching one for class descriptors, and a context serializer for everything else. Each
 * factory instance owns its own id filters and caches, so every descriptor serializer it makes
 * shares them, but two factory instances share nothing.
 */
package com.zendeno.integrations.serialization

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.Serializer
import com.esotericsoftware.kryo.factories.SerializerFactory
import com.zendeno.integrations.data.ClassDescriptor
import com.zendeno.integrations.data.FilePath
import com.zendeno.integrations.data.MethodDescriptor

open class CachingSerializerFactory(
    protected val context: SerializationContext
) : SerializerFactory {

    /**
     * Because the filter lives here, evicting ids through any ClassDescriptor serializer from this
     * factory affects writes through all of them.
     */
    private val classIds = IdFilter()
    private val methodIds = IdFilter()
    private val classCache = LongKeyHashMap<ClassDescriptor>()
    private val methodCache = LongKeyHashMap<MethodDescriptor>()

    override fun makeSerializer(kryo: Kryo, type: Class<*>): Serializer<*> {
        return when {
            type == FilePath::class.java -> {
                FilePathSerializer()
            }
            type == ClassDescriptor::class.java -> {
                CachingIdObjectSerializer(
                    kryo,
                    ClassDescriptor::class.java,
                    context,
                    classIds,
                    classCache,
                    ClassDescriptor.UNKNOWN)
            }
            type == MethodDescriptor::class.java -> {
                MethodDescriptorSerializer(
                    kryo,
                    context,
                    methodIds,
                    methodCache,
                    MethodDescriptor.UNKNOWN)
            }
            else -> {
                ContextSerializer<Any>(kryo, type, context)
            }
        }
    }
}
