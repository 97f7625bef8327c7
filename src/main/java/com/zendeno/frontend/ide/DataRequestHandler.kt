package com.zendeno.frontend.ide

import com.zendeno.agent.comm.RequestCallback
import com.zendeno.core.model.FileInfo
import com.zendeno.integrations.commands.DataRequestCommand

/**
 * Receives data requests, whose filter may be null, and plain text messages.
 */
interface DataRequestHandler {
    fun handleDataRequest(command: DataRequestCommand, filter: Any?, callback: RequestCallback, fileInfo: FileInfo)
    fun handleMessage(message: String)
}
