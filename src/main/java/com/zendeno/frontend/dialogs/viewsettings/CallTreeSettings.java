package com.zendeno.frontend.dialogs.viewsettings;

import org.jdom2.Element;

/**
 * The settings of the call tree views: whether a node is split by the line of its call.
 */
public class CallTreeSettings extends ViewSettingsConfig {
    public static final String KEY = "callTree";
    private static final String ATTRIBUTE_LINE_NUMBERS = "lineNumbers";

    /**
     * Defaults to true; read uses the same default when the attribute is absent.
     */
    private boolean lineNumbers = true;

    @Override
    public String getKey() {
        return KEY;
    }

    public boolean isLineNumbers() {
        return lineNumbers;
    }

    public void setLineNumbers(boolean lineNumbers) {
        this.lineNumbers = lineNumbers;
    }

    @Override
    public void write(Element element) {
        // true here matches the default in read and the field's initial value.
        writeAttribute(element, ATTRIBUTE_LINE_NUMBERS, lineNumbers, true);
    }

    @Override
    public void read(Element element) {
        lineNumbers = readBoolean(element, ATTRIBUTE_LINE_NUMBERS, true);
    }
}
