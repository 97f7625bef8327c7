package com.zendeno.integrations.commands

import com.zendeno.integrations.data.FilePath
import kotlinx.serialization.Serializable

/**
 * A command from the IDE that opens a session: its name, the IDE project's source and class path,
 * whether it wants a new window, and the IDE's window handle where it has one.
 */
@Serializable
sealed class AbstractProfilingCommand : Command() {
    /**
     * Every opening command carries these, so a handler can read them without knowing the
     * subclass.
     */
    abstract val sessionName: String
    abstract val sourcePath: Array<String>
    abstract val classPath: Array<String>
    abstract val isNewWindow: Boolean
    /**
     * This is null when the IDE has no window handle to give.
     */
    abstract val windowHandle: Long?
}

/**
 * Starts a JVM with the profiling agent: its Java home, main class or jar, arguments, JVM
 * arguments and working directory (null for the default).
 */
@Serializable
class ProfilingCommand(
    override val sessionId: String,
    override val sessionName: String,
    override val sourcePath: Array<String>,
    override val classPath: Array<String>,
    override val isNewWindow: Boolean,
    override val windowHandle: Long?,
    val javaHome: FilePath,
    val mainClassOrJar: String,
    val arguments: String,
    val jvmArguments: String,
    val workingDirectory: FilePath?,
) : AbstractProfilingCommand(), NeedsWindowActivation

/**
 * Connects to an agent that listens on a host (null for this machine) and port.
 */
@Serializable
class RemoteProfilingCommand(
    override val sessionId: String,
    override val sessionName: String,
    override val sourcePath: Array<String>,
    override val classPath: Array<String>,
    override val isNewWindow: Boolean,
    override val windowHandle: Long?,
    val host: String?,
    val port: Int,
) : AbstractProfilingCommand(), NeedsWindowActivation

/**
 * Attaches to the running JVM with the process id.
 */
@Serializable
class AttachProfilingCommand(
    override val sessionId: String,
    override val sessionName: String,
    override val sourcePath: Array<String>,
    override val classPath: Array<String>,
    override val isNewWindow: Boolean,
    override val windowHandle: Long?,
    val pid: Long,
) : AbstractProfilingCommand(), NeedsWindowActivation

/**
 * Opens a snapshot file.
 */
@Serializable
class LoadSnapshotCommand(
    override val sessionId: String,
    override val sessionName: String,
    override val sourcePath: Array<String>,
    override val classPath: Array<String>,
    override val isNewWindow: Boolean,
    override val windowHandle: Long?,
    val snapshotFile: FilePath,
    val customizeHeapAnalysisOptions: Boolean,
    val deobfuscate: Boolean,
    val directHprof: Boolean,
) : AbstractProfilingCommand(), NeedsWindowActivation
