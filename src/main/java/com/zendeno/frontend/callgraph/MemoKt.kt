/*
 * Returns the stored value for key, or computes, stores and returns one.
 */
package com.zendeno.frontend.callgraph

import com.zendeno.integrations.serialization.LongKeyHashMap

internal inline fun <V : Any> LongKeyHashMap<V>.getOrPut(key: Long, defaultValue: () -> V): V {
  return this[key] ?: defaultValue().also { put(key, it) }
}
