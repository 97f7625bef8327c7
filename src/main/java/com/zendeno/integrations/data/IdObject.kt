package com.zendeno.integrations.data

/**
 * An object that the IDE link sends in full once and by its id after that.
 */
interface IdObject {
    /**
     * Must stay the same for one object, since every send after the first carries only this id.
     */
    val id: Long
}
