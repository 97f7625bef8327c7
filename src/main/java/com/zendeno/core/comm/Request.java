package com.zendeno.core.comm;

/**
 * A request for the result of a data view.
 */
public interface Request {
}
