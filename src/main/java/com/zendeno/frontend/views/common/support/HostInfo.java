package com.zendeno.frontend.views.common.support;

/**
 * The host of the profiled JVM that a data view shows.
 */
public interface HostInfo {
}
