/*
 * Loads a helper native library for the current OS from NativePaths.nativeLibDir and reports
 * through isAvailable whether that load succeeded. The result is cached after the first attempt
 * that finds the directory.
 */
@file:JvmName("NativeLibraryLoader")

package com.zendeno.frontend.ide

import com.welneria.framework.util.NativePaths
import com.zendeno.agent.AgentEnvironment
import java.io.File

private var initialized = false
private var loaded = false

// The load is attempted only once, and only when the native library directory is known
@Synchronized
private fun loadNativeLibrary(): Boolean {
    if (!initialized) {
        // With no directory known, initialized stays false, so a later call tries again.
        val nativeLibDir = NativePaths.nativeLibDir ?: return loaded
        // Set before loading, so a failing load is not repeated.
        initialized = true
        try {
            val filename: String? = when {
                AgentEnvironment.isWindows() -> "winhelper.dll"
                AgentEnvironment.isMacOS() -> "libjphelper.dylib"
                AgentEnvironment.isLinuxX64() || AgentEnvironment.isLinuxX86() || AgentEnvironment.isLinuxAarch64() -> "libjphelper.so"
                else -> null
            }
            // An unsupported platform leaves loaded false.
            if (filename != null) {
                val jphelperLocation = File(nativeLibDir, filename)
                System.load(jphelperLocation.absolutePath)
                loaded = true
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
    return loaded
}

val isAvailable: Boolean
    get() = loadNativeLibrary()
