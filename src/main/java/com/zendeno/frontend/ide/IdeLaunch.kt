@file:JvmName("IdeLaunch")

package com.zendeno.frontend.ide

import com.welneria.framework.util.CommandLine
import com.zendeno.integrations.createSerializer
import com.zendeno.integrations.serialization.ClientSettings
import com.zendeno.integrations.serialization.ConnectionType
import com.zendeno.integrations.serialization.SerializationSettings
import java.net.InetAddress
import java.net.ServerSocket

const val IDE_PORT_ARG = "--ide-port="
const val IDE_PROTOCOL_ARG = "--ide-protocol="
const val IDE_TRANSPORT_ARG = "--ide-transport="

/**
 * An IDE plug-in starts the program with the port of its link, its protocol version and the
 * transport: legacy (a socket with Kryo, for plug-ins before version 100), framed (a socket with
 * length-framed messages) or websocket (the program serves it); the latter two carry kotlinx
 * serialization. Starts the link when the arguments name a port and returns it, null otherwise.
 */
fun startIdeLink(args: Array<String>): IdeCommunicator? {
    // Without a port argument, no link is started. A port that is not a number throws
    // NumberFormatException.
    val port = argument(args, IDE_PORT_ARG)?.toInt() ?: return null
    // Without arguments, the protocol defaults to 100 and the transport follows it: legacy below
    // 100, websocket otherwise.
    val protocolVersion = argument(args, IDE_PROTOCOL_ARG)?.toInt() ?: 100
    val transport = argument(args, IDE_TRANSPORT_ARG) ?: if (protocolVersion < 100) "legacy" else "websocket"
    val connectionType = when (transport) {
        "legacy" -> ConnectionType.LEGACY_SOCKET
        "framed" -> ConnectionType.FRAMED_SOCKET
        "websocket" -> ConnectionType.WEBSOCKET
        else -> throw IllegalArgumentException("Unknown IDE transport $transport")
    }
    val settings = ClientSettings(connectionType == ConnectionType.LEGACY_SOCKET, MAX_CONNECTIONS, connectionType, SerializationSettings(KryoIntegration.createFactory()), createModule())
    return IdeCommunicator(port, protocolVersion, createSerializer(settings)).apply { start() }
}

private const val MAX_CONNECTIONS = 5

/**
 * The first argument with the prefix wins, and its value is the rest of it: "--ide-port=8849"
 * gives "8849".
 */
private fun argument(args: Array<String>, prefix: String): String? = args.firstOrNull { it.startsWith(prefix) }?.substring(prefix.length)

/**
 * The command line of the IDE with its plug-in, which [launchIde] starts.
 */
const val IDE_COMMAND_PROPERTY = "zendeno.ide.command"

/**
 * Starts the IDE of the system property zendeno.ide.command with --port=PORT of a free loopback
 * port, on which the program serves the IDE's WebSocket link, and starts the link.
 */
fun launchIde(): IdeCommunicator {
    val command = System.getProperty(IDE_COMMAND_PROPERTY) ?: throw IllegalStateException("No IDE is set in the system property $IDE_COMMAND_PROPERTY")
    // Binding port 0 picks a free loopback port. The socket is closed at once so that the link can
    // take the port.
    val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    val commandLine = ArrayList<String>()
    CommandLine.parseInto(commandLine, command)
    commandLine.add("--port=$port")
    ProcessBuilder(commandLine).redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start()
    // Only the port is passed, so the link uses protocol 100 over websocket. The !! holds because
    // a port argument always yields a link.
    return startIdeLink(arrayOf("$IDE_PORT_ARG$port"))!!
}
