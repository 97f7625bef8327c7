package com.zendeno.frontend.data.base;

/**
 * Hosts a group of views that share their options.
 */
public interface ViewHost {
}
