package com.zendeno.core.communication;

/**
 * The requests a heap snapshot answers.
 */
public enum CommandType {
    /**
     * This asks for the objects that one object or group dominates.
     */
    HEAP_DUMP_DATA_DOMINATED_SUCCESSORS
}
