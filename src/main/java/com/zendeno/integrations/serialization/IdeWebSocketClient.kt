/*
 * Opens a WebSocket to a server on localhost at a given port and bridges its frames to two
 * channels of byte messages. start launches a receiver coroutine that connects with retries. Once
 * connected, it launches a sender that forwards outgoing messages as binary frames, while the
 * receiver turns each binary or text frame into an incoming message. When the receiver ends for
 * any reason, it closes both channels and the HTTP client and calls onDone. If no attempt
 * succeeds, onError is called and the same cleanup runs.
 */
package com.zendeno.integrations.serialization

import com.zendeno.integrations.createHttpClient
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpHeaders
import io.ktor.websocket.Frame
import io.ktor.websocket.readBytes
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IdeWebSocketClient {

    /**
     * Both channels are rendezvous channels, so each send suspends until the other side receives.
     */
    private val outgoing = Channel<ByteMessage>()
    private val incoming = Channel<ByteMessage>()

    /**
     * Assigned inside connectWithRetry and closed in the receiver's finally block.
     */
    private var httpClient: HttpClient? = null
    private var session: DefaultClientWebSocketSession? = null
    private var job: Job? = null

    fun start(
            port: Int,
            scope: CoroutineScope,
            onError: (String, Throwable?) -> Unit,
            onDone: () -> Unit
    ): IdeChannels {
        // The receiver job owns cleanup. Its finally block runs on success, failure or
        // cancellation. It closes incoming so consumer loops end and outgoing so the sender ends,
        // then closes the client and calls onDone.
        job = scope.launch(CoroutineName("IDE websocket receiver")) {
            try {
                connectWithRetry(port, onError)?.also { ideWebSocketSession ->
                    // The sender runs in the caller's scope, not as a child of the receiver
                    scope.launch(CoroutineName("IDE websocket sender")) {
                        for (message in outgoing) {
                            ideWebSocketSession.outgoing.send(Frame.Binary(true, message.data))
                        }
                    }

                    for (message in ideWebSocketSession.incoming) {
                        // Frames other than binary and text are dropped.
                        when (message) {
                            is Frame.Binary -> incoming.send(ByteMessage(message.data))
                            is Frame.Text -> incoming.send(ByteMessage(message.readBytes()))
                            else -> {
                            }
                        }
                    }
                }
            } finally {
                incoming.close()
                outgoing.close()
                httpClient?.close()
                onDone()
            }
        }

        // Returns at once, before any connection exists, so sends to outgoing wait until the
        // sender starts.
        return ChannelsView(outgoing, incoming)
    }

    private suspend fun connectWithRetry(
            port: Int,
            onError: (String, Throwable?) -> Unit
    ): DefaultClientWebSocketSession? {
        return createHttpClient { installWebSockets() }.let { client ->
            httpClient = client
            var lastError: Exception? = null

            // With 100 attempts and a 500 ms wait between them, the code waits up to 99 × 500 =
            // 49.5 seconds; it does not wait after the last attempt.
            loop@ for (i in 0 until CONNECT_ATTEMPTS) {
                try {
                    return client.webSocketSession(urlString = "ws://localhost:$port/socket") {
                        addProtocolHeader()
                    }.also { ws ->
                        session = ws
                    }
                } catch (cause: CancellationException) {
                    // Cancellation is rethrown before the general catch, so a cancelled scope
                    // stops the loop instead of being counted as a failed attempt.
                    throw cause
                } catch (cause: Exception) {
                    lastError = cause
                    if (i < CONNECT_ATTEMPTS - 1) {
                        withContext(Dispatchers.Default) {
                            delay(RETRY_DELAY_MILLIS)
                        }
                    }
                }
            }

            // Returning null makes the receiver skip both frame loops and go straight to cleanup.
            null.also {
                onError("Could not connect to the ZendeNo UI", lastError)
            }
        }
    }

    companion object {
        private const val CONNECT_ATTEMPTS = 100
        private const val RETRY_DELAY_MILLIS: Long = 500
    }
}

private fun configurePing(config: WebSockets.Config) {
    config.pingIntervalMillis = idePingIntervalMillis()
}

private fun HttpClientConfig<*>.installWebSockets() {
    install(WebSockets, ::configurePing)
}

private fun HttpRequestBuilder.addProtocolHeader() {
    // Requests the "zendeno-ide" subprotocol during the handshake.
    headers.append(HttpHeaders.SecWebSocketProtocol, "zendeno-ide")
}
