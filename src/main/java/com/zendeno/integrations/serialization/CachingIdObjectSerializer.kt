/*
 * Writes an object in full the first time its id is accepted into the shared filter, and as a bare
 * long id after that. Each value is prefixed by a boolean, which readObject reads back in the same
 * order. Full reads are resolved and cached by id so that later id-only reads can find them.
 */
package com.zendeno.integrations.serialization

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import com.zendeno.integrations.data.IdObject

/**
 * Sends an object in full until its id is in the filter, and after that only its id, which the
 * reader resolves from its own cache.
 */
open class CachingIdObjectSerializer<T : IdObject> : ContextSerializer<T> {
    private val idFilter: IdFilter
    private val objectCache: LongKeyHashMap<T>
    private val unknownObject: T

    constructor(kryo: Kryo,
                type: Class<T>,
                context: SerializationContext,
                idFilter: IdFilter,
                objectCache: LongKeyHashMap<T>,
                unknownObject: T
    ) : super(kryo, type, context) {
        this.idFilter = idFilter
        this.objectCache = objectCache
        this.unknownObject = unknownObject
        // Kryo's copy then returns the same instance instead of a copy.
        setImmutable(true)
    }

    open fun writeObject(kryo: Kryo, output: Output, obj: T) {
        if (idFilter.add(obj.id)) {
            output.writeBoolean(true)
            super.write(kryo, output, obj)
        } else {
            output.writeBoolean(false)
            output.writeLong(obj.id)
        }
    }

    open fun readObject(kryo: Kryo, input: Input, type: Class<T>): T {
        val obj: T
        if (input.readBoolean()) {
            val o = super.read(kryo, input, type)
            val resolvedObject = resolve(o)
            objectCache.put(resolvedObject.id, resolvedObject)
            obj = resolvedObject
        } else {
            // An id with no cached entry yields unknownObject, never null.
            obj = objectCache.get(input.readLong()) ?: unknownObject
        }
        return obj
    }

    /**
     * Changes only the writer's filter; a reader's cache keeps its entries until a later full read
     * for that id replaces them.
     */
    fun evict(ids: Collection<Long>) {
        for (id in ids) {
            idFilter.remove(id)
        }
    }

    /**
     * Lets subclasses swap a freshly read object before it is cached.
     */
    protected open fun resolve(obj: T): T {
        return obj
    }

    override fun write(kryo: Kryo, output: Output, o: T) {
        writeObject(kryo, output, o)
    }

    override fun read(kryo: Kryo, input: Input, type: Class<T>): T {
        return readObject(kryo, input, type)
    }
}
