package com.zendeno.config.filter;

/**
 * How the entries of a filter are given.
 */
public enum ConfigFormat {
    COMPACT,
    PROFILED
}
