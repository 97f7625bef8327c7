/*
 * Defines the "triggerMBeanSnapshot" action: a label from ActionWithLabel plus a regexp string,
 * empty by default, that is fired as a "regexp" change event and stored as a "regexp" attribute.
 */
package com.zendeno.action;

import com.zendeno.trigger.ActionFactory;
import com.zendeno.trigger.TriggerAction;

import org.jdom2.Element;

/**
 * Action to take an MBean snapshot.
 */
public class TriggerMBeanSnapshotAction extends ActionWithLabel {
    public static final String ACTION_NAME = "triggerMBeanSnapshot";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return TriggerMBeanSnapshotAction.class;
        }
    };

    private String regexp = "";

    public TriggerMBeanSnapshotAction() {
        super(ACTION_NAME);
    }

    public String getRegexp() {
        return regexp;
    }

    public void setRegexp(String regexp) {
        firePropertyChange("regexp", this.regexp, regexp);
        this.regexp = regexp;
    }

    @Override
    public void read(Element element) {
        super.read(element);
        // Falls back to an empty string rather than the current value, as the label read in
        // ActionWithLabel does.
        regexp = readString(element, "regexp", "");
    }

    @Override
    public void write(Element element) {
        // Calls super first so the label attribute is written along with the regexp.
        super.write(element);
        writeAttribute(element, "regexp", regexp, "");
    }

}
