package com.zendeno.integrations.data

import kotlinx.serialization.Serializable

/**
 * A file of the machine both ends run on, by its path.
 */
@Serializable
class FilePath(val path: String)
