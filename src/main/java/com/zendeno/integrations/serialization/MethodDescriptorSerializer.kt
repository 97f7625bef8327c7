package com.zendeno.integrations.serialization

import com.esotericsoftware.kryo.Kryo
import com.zendeno.integrations.data.MethodDescriptor

/**
 * Sends a method descriptor in full once and by its id after that; its class descriptor goes the
 * same way.
 */
class MethodDescriptorSerializer(
    kryo: Kryo,
    context: SerializationContext,
    idFilter: IdFilter,
    objectCache: LongKeyHashMap<MethodDescriptor>,
    unknownObject: MethodDescriptor,
) : CachingIdObjectSerializer<MethodDescriptor>(kryo, MethodDescriptor::class.java, context, idFilter, objectCache, unknownObject)
