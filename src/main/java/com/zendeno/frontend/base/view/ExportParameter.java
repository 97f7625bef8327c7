package com.zendeno.frontend.base.view;

/**
 * A setting of a view that an export lists next to the exported data.
 */
public class ExportParameter {
    private final String label;
    private final String key;
    private final String value;
    private final Object valueObject;

    public ExportParameter(String label, String key, String value) {
        // Without a separate value object the text itself is the value object, so both getters
        // return the same string.
        this(label, key, value, value);
    }

    /**
     * @param valueObject the value as the view holds it, where that is not the text
     */
    public ExportParameter(String label, String key, String value, Object valueObject) {
        this.label = label;
        this.key = key;
        this.value = value;
        this.valueObject = valueObject;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public Object getValueObject() {
        return valueObject;
    }
}
