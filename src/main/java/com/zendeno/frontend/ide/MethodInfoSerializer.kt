package com.zendeno.frontend.ide

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.Serializer
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import com.zendeno.core.model.MethodInfo
import com.zendeno.integrations.data.MethodDescriptor

/**
 * Writes a method of the program's model as its method descriptor; what is read is the
 * descriptor.
 */
class MethodInfoSerializer(private val converter: DescriptorResolver) : Serializer<Any>(false, true) {

    override fun write(kryo: Kryo, output: Output, methodInfo: Any) {
        // Only a MethodInfo can be written; any other object fails the cast.
        kryo.writeObject(output, converter.toMethodDescriptor(methodInfo as MethodInfo))
    }

    /**
     * Reading gives a MethodDescriptor, not a MethodInfo, so a round trip changes the type.
     */
    override fun read(kryo: Kryo, input: Input, type: Class<Any>): Any = kryo.readObject(input, MethodDescriptor::class.java)
}
