package com.zendeno.integrations.data

import kotlinx.serialization.Serializable

/**
 * What the program tells the IDE about one of its session windows; the session id is null for a
 * window not opened from the IDE.
 */
@Serializable
class FrontendWindowInfo(
    val sessionId: String?,
    val title: String,
    val sessionActive: Boolean,
    val sessionTerminated: Boolean,
    val detached: Boolean,
    val knownSession: Boolean,
)
