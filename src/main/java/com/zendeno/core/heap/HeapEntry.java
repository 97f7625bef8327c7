package com.zendeno.core.heap;

/**
 * An object of the dominator tree with the reference by which its parent holds it.
 */
public class HeapEntry {
    private final ObjectNode object;
    private final ReferenceType type;
    private final String name;

    public HeapEntry(ObjectNode object, ReferenceType type, String name) {
        this.object = object;
        this.type = type;
        this.name = name;
    }

    public ObjectNode getObject() {
        return object;
    }

    /**
     * The reference as text: the field name, the array index or the type's label.
     */
    public String getLabel() {
        return switch (type) {
            case FIELD -> name;
            // An element at index 3 shows as [3].
            case ARRAY_ELEMENT -> "[" + name + "]";
            // These kinds carry no name; the label comes from the reference type alone.
            case TRANSITIVE, CUMULATED, MEMBER -> type.getLabel();
        };
    }
}
