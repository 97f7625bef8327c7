/*
 * Base for actions with an optional name that stays null unless given to the two-argument
 * constructor, set, or read from a "name" attribute; read keeps the current name as its fallback.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;

import org.jdom2.Element;

/**
 * Common base class for actions with an optional name.
 */
public abstract class NamedAction extends TriggerAction {
    private String name;

    protected NamedAction(String actionName) {
        this(actionName, null);
    }

    protected NamedAction(String actionName, String name) {
        super(actionName);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        firePropertyChange("name", this.name, name);
        this.name = name;
    }

    @Override
    public void read(Element element) {
        super.read(element);
        name = readString(element, "name", name);
    }

    @Override
    public void write(Element element) {
        // No default value is passed for the name, which may be null.
        writeAttribute(element, "name", name);
    }
}
