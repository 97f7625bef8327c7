package com.zendeno.integrations.serialization

import com.zendeno.integrations.logLazy

/**
 * The log of the IDE link; messages are built only when logged.
 */
object LoggerHolder {
    /**
     * Callers pass a message builder rather than a string, so messages that are not logged are
     * never built.
     */
    fun logger(): (() -> String) -> Unit = ::logLazy
}
