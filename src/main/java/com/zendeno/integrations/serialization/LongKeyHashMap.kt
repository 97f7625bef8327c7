/*
 * Maps long keys to non-null values in two parallel arrays whose capacity starts at 16 and
 * doubles, staying a power of two. A null value marks a free slot. Removal shifts later entries
 * back rather than leaving markers, so lookup, insert and removal all probe forward from the key's
 * home slot and stop at the first free one. Iteration goes in slot order.
 */
package com.zendeno.integrations.serialization

import com.zendeno.agent.util.iteration.ElementCursor
import com.zendeno.agent.util.iteration.Elements
import com.zendeno.agent.util.primitive.LongCursor
import com.zendeno.agent.util.primitive.LongElements
import com.zendeno.agent.util.primitive.LongKeyAction
import com.zendeno.agent.util.primitive.LongKeyMap

/**
 * Open-addressing hash map keyed by primitive longs, using linear probing.
 */
class LongKeyHashMap<T : Any> : LongKeyMap<T> {
    private var keys: LongArray
    private var values: Array<Any?>
    private var size = 0
    /**
     * Count at which the next new key forces a resize: 12 at capacity 16, so the 13th key doubles
     * the arrays to 32, with a threshold of 24.
     */
    private var threshold: Int

    init {
        keys = LongArray(DEFAULT_CAPACITY)
        values = arrayOfNulls(DEFAULT_CAPACITY)
        threshold = (DEFAULT_CAPACITY * LOAD_FACTOR).toInt()
    }

    operator fun get(key: Long): T? {
        var i = hash(key)
        // The load limit always leaves a free slot, so this probe ends.
        while (values[i] != null) {
            if (keys[i] == key) {
                return values[i] as T?
            }
            i = next(i)
        }
        return null
    }

    fun put(key: Long, value: T): T? {
        var i = hash(key)
        while (values[i] != null) {
            if (keys[i] == key) {
                val old = values[i]
                values[i] = value
                return old as T?
            }
            i = next(i)
        }

        // Key not found and is new -> add entry.
        if (size == threshold) {
            // Resizing rehashes every entry, so the slot found above is stale and the key is
            // probed again.
            resize()

            // Find first free position.
            i = hash(key)
            while (values[i] != null) {
                i = next(i)
            }
        }
        keys[i] = key
        values[i] = value
        ++size
        return null
    }

    fun remove(key: Long): T? {
        var i = hash(key)
        while (values[i] != null) {
            if (keys[i] == key) {
                val old = values[i]
                removeAt(i)
                --size
                return old as T?
            }
            i = next(i)
        }
        return null
    }

    fun size(): Int = size

    fun clear() {
        // Old keys stay in place but are ignored, since a slot's state comes from its value alone;
        // the capacity is kept.
        values.fill(null)
        size = 0
    }

    /**
     * The values in slot order.
     */
    fun values(): List<T> = values.filterNotNull().map { it as T }

    override fun forEach(action: LongKeyAction<T>) {
        for (i in values.indices) {
            val value = values[i] ?: continue
            action.accept(keys[i], value as T)
        }
    }

    /**
     * The keys; stepping through them while the map changes gives undefined results.
     */
    fun keyValues(): LongElements = object : LongElements {
        override fun size(): Int = size

        override fun longCursor(): LongCursor = object : LongCursor {
            private var slot = nextSlot(0)

            override fun hasNext(): Boolean = slot < values.size

            override fun nextLong(): Long = keys[slot].also { slot = nextSlot(slot + 1) }
        }
    }

    /**
     * The entries; stepping through them while the map changes gives undefined results.
     */
    fun entryValues(): Elements<LongKeyMap.Entry<T>> = Elements {
        object : ElementCursor<LongKeyMap.Entry<T>> {
            private var slot = nextSlot(0)

            override fun hasNext(): Boolean = slot < values.size

            override fun next(): LongKeyMap.Entry<T> {
                val key = keys[slot]
                val value = values[slot] as T
                slot = nextSlot(slot + 1)
                // Holds the key and value as read now, so it doesn't follow later changes to the
                // map.
                return object : LongKeyMap.Entry<T> {
                    override fun longKey(): Long = key

                    override fun getValue(): T = value
                }
            }
        }
    }

    // The first occupied slot at or after the given one, the capacity if there is none.
    private fun nextSlot(from: Int): Int {
        var slot = from
        while (slot < values.size && values[slot] == null) {
            slot++
        }
        return slot
    }

    private fun resize() {
        val oldKeys = keys
        val oldValues = values
        keys = LongArray(oldKeys.size * 2)
        values = arrayOfNulls(oldValues.size * 2)
        threshold = (values.size * LOAD_FACTOR).toInt()
        for (i in oldValues.indices) {
            val value = oldValues[i] ?: continue
            var j = hash(oldKeys[i])
            while (values[j] != null) {
                j = next(j)
            }
            keys[j] = oldKeys[i]
            values[j] = value
        }
    }

    // Closes the gap left at index by moving later entries of the probe chain back into it.
    private fun removeAt(index: Int) {
        var hole = index
        while (true) {
            var slot = next(hole)
            while (true) {
                if (values[slot] == null) {
                    values[hole] = null
                    return
                }
                val home = hash(keys[slot])
                // An entry may fill the hole only if its home is not cyclically in (hole, slot];
                // otherwise it would land before its home, out of reach of probes. Example at
                // capacity 16: keys 1 and 17 both hash to slot 1, so 17 sits in slot 2. Removing 1
                // makes slot 1 the hole. Home 1 is outside (1, 2], so 17 moves to slot 1 and slot
                // 2 becomes the hole, which is cleared once slot 3 is found free.
                if (if (hole <= slot) !(hole < home && home <= slot) else hole >= home && home > slot) {
                    keys[hole] = keys[slot]
                    values[hole] = values[slot]
                    hole = slot
                    break
                }
                slot = next(slot)
            }
        }
    }

    private fun hash(key: Long): Int {
        // Folds high bits down and masks by capacity minus one; key 17 stays 17 through both
        // folds, and 17 and 15 gives slot 1.
        var h = key xor (key ushr 32)
        h = h xor (h ushr 16)
        return h.toInt() and values.size - 1
    }

    private fun next(i: Int): Int {
        // Wraps from the last slot to 0.
        return i + 1 and values.size - 1
    }

    private companion object {
        const val DEFAULT_CAPACITY = 16
        const val LOAD_FACTOR = 0.75f
    }
}
