package com.zendeno.core.comm.requests;

/**
 * The aggregation level of a call tree: a node stands for a method, a class or a package.
 */
public enum GroupingKind {
    /**
     * The constants run from finest to coarsest. CallTreeRequest uses METHOD when no grouping is
     * given.
     */
    METHOD,
    CLASS,
    PACKAGE
}
