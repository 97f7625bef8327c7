/*
 * Kryo serializer that writes nothing and on every read returns one value, parsed from a string
 * when it is built. Any field it is registered for is therefore always restored as that same
 * constant.
 */
package com.zendeno.integrations.serialization

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.Serializer
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output

class ConstantSerializer(type: Class<*>, defaultValue: String) : Serializer<Any>(true, true) {

    private val constantValue: Any

    /**
     * Writes zero bytes, so read consumes no input either.
     */
    override fun write(kryo: Kryo?, output: Output?, `object`: Any) {
    }

    override fun read(kryo: Kryo?, input: Input?, type: Class<Any>?): Any {
        return constantValue
    }

    init {
        // The value is parsed by type: int with "42" gives 42, char keeps only the first
        // character, and any other type needs a public constructor taking one String.
        constantValue =
            when (type) {
                Int::class.javaPrimitiveType -> defaultValue.toInt()
                Long::class.javaPrimitiveType -> defaultValue.toLong()
                Double::class.javaPrimitiveType -> defaultValue.toDouble()
                Float::class.javaPrimitiveType -> defaultValue.toFloat()
                Byte::class.javaPrimitiveType -> defaultValue.toByte()
                Boolean::class.javaPrimitiveType -> defaultValue.toBoolean()
                Short::class.javaPrimitiveType -> defaultValue.toShort()
                Char::class.javaPrimitiveType -> defaultValue[0]
                String::class.java -> defaultValue
                else -> type.getConstructor(String::class.java).newInstance(defaultValue)
            }!!
    }
}
