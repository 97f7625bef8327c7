package com.zendeno.config.filter;

/**
 * Where a filter group comes from.
 */
public enum FilterKind {
    /**
     * Written as the kind attribute of a group; USER is the default.
     */
    USER,
    DEFAULT_EXCLUDES
}
