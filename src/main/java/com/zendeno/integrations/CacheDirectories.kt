@file:JvmName("CacheDirectories")

package com.zendeno.integrations

import com.install4j.api.Util
import io.ktor.utils.io.core.writeText
import io.ktor.utils.io.readText
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem

/**
 * Read by resolveCacheDir and takes precedence over every per-OS location.
 */
const val CACHE_DIR_ENV = "ZENDENO_CACHE_DIR"

fun isRegularFile(path: Path): Boolean =
    SystemFileSystem.metadataOrNull(path)?.isRegularFile ?: false

fun isDirectory(path: Path): Boolean =
    SystemFileSystem.metadataOrNull(path)?.isDirectory ?: false

fun createDirectories(path: Path) {
    SystemFileSystem.createDirectories(path)
}

fun exists(path: Path): Boolean =
    SystemFileSystem.exists(path)

fun deletePath(path: Path) {
    // Only a missing file is tolerated silently when the second argument is false; other errors
    // propagate.
    SystemFileSystem.delete(path, false)
}

fun readText(path: Path): String =
    SystemFileSystem.source(path).buffered().use { it.readText() }

/**
 * lines() splits on any line break and yields one empty trailing entry when the text ends with a
 * newline.
 */
fun readLines(path: Path): List<String> = readText(path).lines()

fun resolvePath(path: Path): Path =
    SystemFileSystem.resolve(path)

/**
 * Writes [text] to [path], replacing any existing file. The caller is
 * responsible for creating parent directories if needed.
 */
fun writeText(path: Path, text: String) {
    SystemFileSystem.sink(path).buffered().use { sink ->
        sink.writeText(text)
        // Flushed before use closes the sink, so buffered text reaches the file even if close
        // fails afterwards.
        sink.flush()
        sink.close()
    }
}

fun getPid(): Int = ProcessHandle.current().pid().toInt()

/**
 * Returns the environment variable [name], or `null` when unset.
 */
fun getEnv(name: String): String? {
    return System.getenv(name)
}

/**
 * Returns the per-user cache directory. Resolution order:
 *
 * 1. The `ZENDENO_CACHE_DIR` environment variable, if not blank.
 * 2. Per-OS conventions:
 *     * Windows: `%LOCALAPPDATA%\zendeno` (falls back to working
 *       dir).
 *     * macOS: `~/Library/Caches/zendeno`.
 *     * Linux: `$XDG_CACHE_HOME/zendeno`, or `~/.cache/zendeno`.
 *
 * No system-wide location is used.
 */
fun getCacheDir(): Path =
    resolveCacheDir(
        Util.isWindows(),
        Util.isMacOS(),
        ::getEnv,
    )

/**
 * As [getCacheDir], with injectable environment lookup and OS flags.
 */
fun resolveCacheDir(
    isWindows: Boolean,
    isMac: Boolean,
    env: (String) -> String?,
): Path {
    // A blank value is ignored rather than treated as the current directory.
    env(CACHE_DIR_ENV)?.takeIf { it.isNotBlank() }?.let {
        return Path(it)
    }
    return when {
        // Unlike the other branches, an empty LOCALAPPDATA is not rejected; only an unset one
        // falls back to ".".
        isWindows -> Path(env("LOCALAPPDATA") ?: ".", "zendeno")

        isMac ->
            env("HOME")
                ?.takeIf { it.isNotBlank() }
                ?.let { Path(it, "Library/Caches/zendeno") }
                ?: Path(".", "zendeno")

        else -> {
            val xdg = env("XDG_CACHE_HOME")
            when {
                // Example: XDG_CACHE_HOME="/tmp/c" gives "/tmp/c/zendeno"; a blank value falls
                // through to HOME.
                !xdg.isNullOrBlank() -> Path(xdg, "zendeno")
                else ->
                    env("HOME")
                        ?.takeIf { it.isNotBlank() }
                        ?.let { Path(it, ".cache/zendeno") }
                        ?: Path(".", "zendeno")
            }
        }
    }
}
