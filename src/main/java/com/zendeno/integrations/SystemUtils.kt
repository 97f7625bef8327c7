/*
 * Gathers JVM-level platform helpers: OS detection, stderr logging, system properties, port
 * probing, per-app Java Preferences, locating the application directory, window activation and
 * choosing a serializer or HTTP client. The OS checks compare prefixes of the lowercased "os.name"
 * value, which is read once when the file's class loads; findFreePort and activateWindow branch on
 * these checks. getAppDirectory turns a class's resource URL into a file through getClassLocation
 * and stripResourceSuffix.
 */
@file:JvmName("SystemUtils")

package com.zendeno.integrations

import com.zendeno.integrations.serialization.ClientSettings
import com.zendeno.integrations.serialization.KotlinSerializer
import com.zendeno.integrations.serialization.KryoSocketSession
import com.zendeno.integrations.serialization.LoggerHolder
import com.zendeno.integrations.serialization.IdeLinkSerializer
import com.zendeno.integrations.util.ClassLocator
import com.zendeno.integrations.util.MacWindowHelper
import com.zendeno.integrations.util.WindowsHelper
import com.zendeno.integrations.util.XWindowActivation
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.java.Java
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Locale
import java.util.prefs.Preferences
import kotlinx.io.files.Path

private val osName = System.getProperty("os.name").lowercase(Locale.getDefault())
private const val FILE_PREFIX = "file:"
private const val JAR_PREFIX = "jar:file:"
private const val CODE_SOURCE_PREFIX = "code-source:"

fun isWindows(): Boolean = osName.startsWith("win")

fun isMac(): Boolean = osName.startsWith("mac")

fun isLinux(): Boolean = osName.startsWith("linux")

fun logLazy(message: () -> String) {
    System.err.println(message())
}

/**
 * The pair is built only when this runs and is printed as "tag value", so ("port", 8080) prints
 * "port 8080" and a null value prints "null".
 */
fun logLazyLabeled(pair: () -> Pair<String, Any?>) {
    val (tag, value) = pair()
    System.err.println("$tag $value")
}

fun getSystemProperty(key: String): String? = System.getProperty(key)

fun setSystemProperty(key: String, value: String) {
    System.setProperty(key, value)
}

/**
 * Only the requested port is tried, with no search past it: the result is that port if binding
 * works and null on IOException. On Windows and macOS localPort is returned, so a start of 0
 * yields the port the OS picked.
 */
suspend fun findFreePort(start: Int): Int? = try {
    // On Windows/macOS the port is probed on 127.0.0.1 only; elsewhere on all
    // interfaces, returning the requested port.
    if (isWindows() || isMac()) {
        ServerSocket().use { s ->
            s.bind(InetSocketAddress("127.0.0.1", start))
            s.reuseAddress = true
            s.localPort
        }
    } else {
        ServerSocket(start).use { start }
    }
} catch (e: IOException) {
    null
}

fun getDataDir(appTitle: String): String =
    WindowsHelper.dataDir(appTitle)

// Preference node names are limited to 80 characters.
suspend fun getPrefBoolean(appTitle: String, key: String, default: Boolean): Boolean =
    appTitle.takeLast(Preferences.MAX_NAME_LENGTH)
        .let { Preferences.userRoot().node(it) }
        .getBoolean(key, default)

/**
 * Each pref helper uses the last MAX_NAME_LENGTH characters of appTitle as the node name, so two
 * long titles with the same tail share one node.
 */
suspend fun getPrefString(appTitle: String, key: String, default: String): String =
    appTitle.takeLast(Preferences.MAX_NAME_LENGTH)
        .let { Preferences.userRoot().node(it) }
        .get(key, default)

suspend fun setPrefBoolean(appTitle: String, key: String, value: Boolean) {
    appTitle.takeLast(Preferences.MAX_NAME_LENGTH)
        .let { Preferences.userRoot().node(it) }
        .putBoolean(key, value)
}

/**
 * A null default separates a missing key from any stored value.
 */
suspend fun hasPref(appTitle: String, key: String): Boolean =
    appTitle.takeLast(Preferences.MAX_NAME_LENGTH)
        .let { Preferences.userRoot().node(it) }
        .get(key, null) != null

/**
 * A classes directory is used as it is; a JAR location gives the JAR's parent directory.
 */
fun getAppDirectory(): Path {
    val classFile = getClassLocation(ClassLocator::class.java)
    val directory = if (classFile.isDirectory) classFile else classFile.parentFile
    return Path(directory.path)
}

/**
 * The class name becomes a resource path, e.g. com.a.B gives "/com/a/B.class"; it fails if the
 * resource is absent, and only "%20" is unescaped.
 */
fun getClassLocation(c: Class<*>): File {
    val name = c.name
    val resourceName = "/" + name.replace('.', '/') + ".class"
    val classResource = c.getResource(resourceName) ?: error("Resource $resourceName not found")
    var resource = classResource.toString()
    resource = stripResourceSuffix(resource, resourceName)
    resource = resource.replace("%20", " ")
    return File(resource)
}

/**
 * "jar:file:/opt/lib.jar!/com/a/B.class" gives "/opt/lib.jar"; "file:/opt/classes/com/a/B.class"
 * gives "/opt/classes/"; other forms come back unchanged.
 */
private fun stripResourceSuffix(resource: String, classFileSuffix: String): String {
    return when {
        resource.startsWith(JAR_PREFIX) -> {
            // Strip "jar:file:" from the start and "!<class within jar>"
            // from the end.
            resource.substring(JAR_PREFIX.length, resource.lastIndexOf('!'))
        }
        resource.startsWith(FILE_PREFIX) -> {
            // Strip "file:" from the start and class file suffix from the
            // end.
            resource.substring(FILE_PREFIX.length, resource.length - classFileSuffix.length)
        }
        resource.startsWith(CODE_SOURCE_PREFIX) -> {
            // Strip "code-source:" from the start and class file suffix
            // from the end.
            resource.substring(CODE_SOURCE_PREFIX.length, resource.length - classFileSuffix.length)
        }
        else -> resource
    }
}

/**
 * windowId is ignored on Windows and macOS; on other systems nothing happens when it is null.
 */
fun activateWindow(pid: Int, windowId: Long?) {
    when {
        isWindows() -> WindowsHelper.activateWindow(pid, getPid())
        isMac() -> MacWindowHelper.activateWindow(pid, getPid())
        windowId != null -> XWindowActivation.setActive(windowId, getPid())
    }
}

/**
 * Kryo is chosen for legacy settings or when zendeno.useKryo is exactly "true"; otherwise
 * maxConnections is capped, so 250 becomes 101.
 */
fun createSerializer(settings: ClientSettings): IdeLinkSerializer {
    return if (settings.isLegacy() || System.getProperty("zendeno.useKryo") == "true") {
        LoggerHolder.logger()(::kryoMessage)
        KryoSocketSession(settings.serializationSettings)
    } else {
        LoggerHolder.logger()(::kotlinMessage)
        KotlinSerializer(settings.connectionType, maxConnections = minOf(101, settings.maxConnections()), settings.serializersModule)
    }
}

private fun kryoMessage(): String = "Using Kryo serializer"

private fun kotlinMessage(): String = "Using Kotlin serializer"

fun isDisabled(): Boolean = false

/**
 * Uses Ktor's Java engine, with block applied as the client configuration.
 */
fun createHttpClient(block: HttpClientConfig<*>.() -> Unit): HttpClient =
    HttpClient(Java, block)
