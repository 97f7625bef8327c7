package com.zendeno.frontend.ide

import com.zendeno.core.session.SessionConnection
import com.zendeno.integrations.commands.DataCommand
import com.zendeno.integrations.commands.DataRequestCommand
import java.util.concurrent.Executor

/**
 * Answers the IDE's data requests from the session: "threads" gives the names of the profiled
 * JVM's threads, one a line.
 */
class SessionDataRequestHandler(private val connection: SessionConnection) : DataRequestHandler {

    override fun handle(command: DataRequestCommand, executor: Executor, callback: (DataCommand) -> Unit) {
        // Any other request throws before anything reaches the executor, so the callback is never
        // called for it.
        require(command.request == THREADS_REQUEST) { "Unknown data request ${command.request}" }
        executor.execute {
            // The threads are read on the executor, not on the caller's thread.
            callback(DataCommand(connection.getThreads().joinToString("\n") { it.name }))
        }
    }

    private companion object {
        const val THREADS_REQUEST = "threads"
    }
}
