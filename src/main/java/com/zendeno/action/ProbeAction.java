/*
 * Holds the name of the probe an action works on, and reads and writes it under the key probeName.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;

import org.jdom2.Element;

/**
 * Base for actions on one probe, named by its probe name; "" is no probe.
 */
public abstract class ProbeAction extends TriggerAction {
    private String probeName;

    protected ProbeAction(String name) {
        // Without a probe name the action starts with no probe.
        this(name, "");
    }

    protected ProbeAction(String name, String probeName) {
        super(name);
        this.probeName = probeName;
    }

    public String getProbeName() {
        return probeName;
    }

    public void setProbeName(String probeName) {
        // The event carries the old value because it is fired before the field is replaced.
        firePropertyChange("probeName", this.probeName, probeName);
        this.probeName = probeName;
    }

    @Override
    public void read(Element element) {
        super.read(element);
        probeName = readString(element, "probeName", probeName);
    }

    @Override
    public void write(Element element) {
        writeString(element, "probeName", probeName, "");
    }
}
