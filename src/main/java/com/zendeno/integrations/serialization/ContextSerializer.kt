package com.zendeno.integrations.serialization

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.serializers.FieldSerializer

/**
 * Serializes an object field by field, with the session's context at hand.
 */
open class ContextSerializer<T>(kryo: Kryo, type: Class<*>, protected val context: SerializationContext) : FieldSerializer<T>(kryo, type)
