package com.zendeno.integrations.serialization

import java.io.IOException

/**
 * The two ends of the IDE link don't speak the same protocol version.
 */
class ConnectionException(message: String) : IOException(message)
