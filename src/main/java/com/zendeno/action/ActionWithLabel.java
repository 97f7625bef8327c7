/*
 * Base for actions carrying a free-text label, empty by default: setLabel fires a "label" change
 * event before storing, read lets the base class read the element first and then loads the "label"
 * attribute with an empty fallback, and write stores it.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;

import org.jdom2.Element;

/**
 * Common base class for actions that have a simple label.
 */
public abstract class ActionWithLabel extends TriggerAction {
    private String label = "";

    protected ActionWithLabel(String id) {
        super(id);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        firePropertyChange("label", this.label, label);
        this.label = label;
    }

    @Override
    public void read(Element element) {
        super.read(element);
        label = readString(element, "label", "");
    }

    @Override
    public void write(Element element) {
        writeAttribute(element, "label", label, "");
    }
}
