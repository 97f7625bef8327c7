package com.zendeno.core.model;

/**
 * One step of a call stack: the method and the line of its call.
 */
public record CallSite(long methodId, int lineNumber) {
}
