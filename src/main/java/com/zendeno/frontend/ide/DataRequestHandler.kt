package com.zendeno.frontend.ide

import com.zendeno.integrations.commands.DataCommand
import com.zendeno.integrations.commands.DataRequestCommand
import java.util.concurrent.Executor

/**
 * Answers the IDE's data requests about a session on the executor, each with a data command to the
 * callback.
 */
interface DataRequestHandler {
    fun handle(command: DataRequestCommand, executor: Executor, callback: (DataCommand) -> Unit)
}
