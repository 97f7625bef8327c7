package com.zendeno.integrations.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

/**
 * A method of the profiled JVM as the IDE link names it: its class, name and signature.
 */
@Serializable
class MethodDescriptor(
    override val id: Long,
    val classDescriptor: ClassDescriptor,
    val methodName: String,
    val signature: String,
) : IdObject {

    /**
     * The signature follows the method name with no separator between them.
     */
    override fun toString(): String = "$classDescriptor.$methodName$signature"

    companion object {
        /**
         * What an id resolves to that was never received in full.
         */
        @JvmField
        val UNKNOWN = MethodDescriptor(-1, ClassDescriptor.UNKNOWN, "<unknown>", "")
    }
}

/**
 * Until a converter is set, only descriptors can be written; anything else fails the cast with a
 * ClassCastException.
 */
private var methodDescriptorConverter: (Any) -> MethodDescriptor = { it as MethodDescriptor }

/**
 * Sets how a method of the program's own model is turned into a descriptor when a command that
 * holds it is written.
 */
fun setMethodDescriptorConverter(converter: (Any) -> MethodDescriptor) {
    // One converter serves every serializer; set it before the first command that holds a method
    // is written.
    methodDescriptorConverter = converter
}

/**
 * Writes a method, of the program's model or a descriptor, as a descriptor; reads a descriptor.
 */
object MethodSerializer : KSerializer<Any> {
    /**
     * Writing and reading share the descriptor's shape, so the other end always sees a plain
     * descriptor.
     */
    override val descriptor: SerialDescriptor = serializer<MethodDescriptor>().descriptor

    override fun serialize(encoder: Encoder, value: Any) {
        encoder.encodeSerializableValue(serializer<MethodDescriptor>(), methodDescriptorConverter(value))
    }

    /**
     * Reading always gives a MethodDescriptor, never a method of the program's own model.
     */
    override fun deserialize(decoder: Decoder): Any = decoder.decodeSerializableValue(serializer<MethodDescriptor>())
}
