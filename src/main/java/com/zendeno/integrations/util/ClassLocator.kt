package com.zendeno.integrations.util

import java.io.File

/**
 * Class and source paths as the IDE sends them, one entry each.
 */
object ClassLocator {
    /**
     * The entries as one path, split by the platform's path separator.
     */
    @JvmStatic
    fun joinPaths(paths: Array<String>): String = paths.joinToString(File.pathSeparator)
}
