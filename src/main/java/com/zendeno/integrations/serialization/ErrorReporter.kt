package com.zendeno.integrations.serialization

/**
 * Reports errors of the IDE link that nobody waits for.
 */
object ErrorReporter {
    fun report(e: Throwable) {
        // Printed to standard error only; nothing is rethrown or kept.
        e.printStackTrace(System.err)
    }
}
