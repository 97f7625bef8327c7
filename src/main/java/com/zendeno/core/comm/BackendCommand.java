package com.zendeno.core.comm;

/**
 * The requests a session backend answers.
 */
public enum BackendCommand {
    /**
     * A separate type from CommandType, even where the constant names are the same.
     */
    INVOCATION_TREE_UPDATE,
    EXPAND_INVOCATION_NODE,
    QUICK_INFO_INVOCATION_NODE,
    FIND_CALL_TREE_THREAD
}
