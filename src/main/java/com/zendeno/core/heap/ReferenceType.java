package com.zendeno.core.heap;

/**
 * How an object in the dominator tree is held by its parent.
 */
public enum ReferenceType {
    FIELD(""),
    ARRAY_ELEMENT(""),
    /**
     * Only TRANSITIVE carries a label. The other types show an empty label.
     */
    TRANSITIVE("[transitive reference]"),
    CUMULATED(""),
    /**
     * An object listed under its group, held by no reference of the group.
     */
    MEMBER("");

    private final String label;

    ReferenceType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
