/*
 * Defines the "triggerThreadDump" action: a label inherited from ActionWithLabel plus a flag,
 * false by default, for including virtual threads. The setter fires an "includeVirtualThreads"
 * event before storing, and read and write each run the label handling of ActionWithLabel before
 * handling that flag's attribute.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

import org.jdom2.Element;

/**
 * Action that triggers a thread dump.
 */
public class TriggerThreadDumpAction extends ActionWithLabel {
    public static final String ACTION_NAME = "triggerThreadDump";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return TriggerThreadDumpAction.class;
        }
    };

    private boolean includeVirtualThreads = false;

    public TriggerThreadDumpAction() {
        super(ACTION_NAME);
    }

    public boolean isIncludeVirtualThreads() {
        return includeVirtualThreads;
    }

    public void setIncludeVirtualThreads(boolean includeVirtualThreads) {
        firePropertyChange("includeVirtualThreads", this.includeVirtualThreads, includeVirtualThreads);
        this.includeVirtualThreads = includeVirtualThreads;
    }

    @Override
    public void read(Element element) {
        super.read(element);
        // The current flag is the fallback; write passes false, the initial value, as its default.
        includeVirtualThreads = readBoolean(element, "includeVirtualThreads", includeVirtualThreads);
    }

    @Override
    public void write(Element element) {
        super.write(element);
        writeAttribute(element, "includeVirtualThreads", includeVirtualThreads, false);
    }
}
