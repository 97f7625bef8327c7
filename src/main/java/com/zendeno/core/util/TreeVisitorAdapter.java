package com.zendeno.core.util;

/**
 * A tree visitor that visits every node and does nothing; subclasses override what they need.
 */
public abstract class TreeVisitorAdapter implements NodeVisitor<Object> {
    @Override
    public boolean preVisit(Object node) {
        // True descends into every child; override this to skip subtrees.
        return true;
    }

    @Override
    public void postVisit(Object node) {
    }
}
