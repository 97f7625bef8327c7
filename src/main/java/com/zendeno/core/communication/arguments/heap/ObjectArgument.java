package com.zendeno.core.communication.arguments.heap;

import com.zendeno.core.heap.ObjectNode;

/**
 * A request about one object or group of a heap snapshot.
 */
public record ObjectArgument(ObjectNode object) {
}
