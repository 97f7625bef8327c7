package com.zendeno.core.comm.results;

/**
 * The quick info text of a node, null if the node is no longer in the tree.
 */
public class QuickInfoResult {
    private final String text;

    public QuickInfoResult(String text) {
        // Null means the node is no longer in the tree, which is different from empty text.
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
