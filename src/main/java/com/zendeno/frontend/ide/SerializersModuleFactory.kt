/*
 * Builds a serializers module whose method-descriptor converter passes MethodDescriptor values
 * through and converts MethodInfo through a DescriptorResolver.
 */
@file:JvmName("SerializersModuleFactory")

package com.zendeno.frontend.ide

import com.zendeno.core.model.MethodInfo
import com.zendeno.integrations.data.MethodDescriptor
import com.zendeno.integrations.data.setMethodDescriptorConverter
import kotlinx.serialization.modules.SerializersModule

fun createModule(): SerializersModule {
    return SerializersModule {
        // One resolver per module, shared by every conversion it does.
        val converter = DescriptorResolver()
        setMethodDescriptorConverter { toMethodDescriptor(converter, it) }
    }
}

/**
 * Any other type throws IllegalArgumentException.
 */
private fun toMethodDescriptor(converter: DescriptorResolver, methodInfo: Any): MethodDescriptor {
    return when (methodInfo) {
        is MethodDescriptor -> methodInfo
        is MethodInfo -> converter.toMethodDescriptor(methodInfo)
        else -> throw IllegalArgumentException("Unknown descriptor: $methodInfo")
    }
}
