package com.zendeno.integrations.data

import kotlinx.serialization.Serializable

/**
 * A class of the profiled JVM as the IDE link names it.
 */
@Serializable
class ClassDescriptor(override val id: Long, val name: String) : IdObject {

    /**
     * This gives the bare name, so UNKNOWN shows as "<unknown>".
     */
    override fun toString(): String = name

    companion object {
        /**
         * What an id resolves to that was never received in full.
         */
        @JvmField
        val UNKNOWN = ClassDescriptor(-1, "<unknown>")
    }
}
