package com.zendeno.core.data;

/**
 * The result that a data view computed for a request.
 */
public interface ViewResult {
}
