package com.zendeno.integrations.commands

import kotlinx.serialization.Serializable

/**
 * What the IDE plug-in can do, as it tells in the handshake, and its process id.
 */
@Serializable
class Capabilities(
    val isSourceNavigation: Boolean = false,
    val isBytecodeNavigation: Boolean = false,
    val isDataHandler: Boolean = false,
    val isProfiledPackagesCalculator: Boolean = false,
    val idePid: Int = 0,
) {
    /**
     * Fields left out of a handshake decode as false and 0. This lists every field by name.
     */
    override fun toString(): String =
        "source navigation $isSourceNavigation, bytecode navigation $isBytecodeNavigation, data handler $isDataHandler, profiled packages $isProfiledPackagesCalculator, IDE pid $idePid"
}
