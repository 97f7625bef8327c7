package com.welneria.framework.util

import java.io.File

/**
 * Where the program's native libraries are: the directory in the system property
 * zendeno.nativeLibDir, null if it is not set.
 */
object NativePaths {
    const val NATIVE_LIB_DIR_PROPERTY = "zendeno.nativeLibDir"

    /**
     * Read on each access, so later changes to the property are seen.
     */
    val nativeLibDir: File?
        get() = System.getProperty(NATIVE_LIB_DIR_PROPERTY)?.let(::File)
}
