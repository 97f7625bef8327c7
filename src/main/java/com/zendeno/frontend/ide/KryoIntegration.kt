package com.zendeno.frontend.ide

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.Serializer
import com.zendeno.core.model.MethodInfo
import com.zendeno.integrations.serialization.CachingSerializerFactory
import com.zendeno.integrations.serialization.SerializationContext
import com.zendeno.integrations.serialization.SerializerRegistration

/**
 * MethodInfo gets a dedicated serializer with a DescriptorResolver; every other type falls back to
 * the parent factory.
 */
class KryoIntegration(context: SerializationContext) : CachingSerializerFactory(context) {
    private val converter: DescriptorResolver

    init {
        converter = DescriptorResolver()
    }

    override fun makeSerializer(kryo: Kryo, type: Class<*>): Serializer<*> {
        if (type == MethodInfo::class.java) {
            return MethodInfoSerializer(converter)
        }
        return super.makeSerializer(kryo, type)
    }

    companion object {

        @JvmStatic
        fun createFactory(): SerializerRegistration {
            // The registration lists exactly the type that makeSerializer handles itself.
            return SerializerRegistration(KryoIntegration::class.java, MethodInfo::class.java)
        }
    }
}
