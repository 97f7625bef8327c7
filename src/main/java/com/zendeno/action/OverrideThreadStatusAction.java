/*
 * Holds the single setting of an action that overrides a thread status, kept as an
 * ExceptionalTimeType and written to XML as its integer code under "threadStatus".
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;
import com.zendeno.core.settings.types.ExceptionalTimeType;

import org.jdom2.Element;

/**
 * Action to override the thread status.
 */
public class OverrideThreadStatusAction extends TriggerAction {
    public static final String ACTION_NAME = "overrideThreadStatus";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return OverrideThreadStatusAction.class;
        }
    };

    /**
     * Resolved once from code 5, with NET_IO passed as the fallback; write compares the current
     * code against this value's code.
     */
    private static final ExceptionalTimeType DEFAULT_STATUS = ExceptionalTimeType.fromCodeOrDefault(5, ExceptionalTimeType.NET_IO);

    private ExceptionalTimeType threadStatus = DEFAULT_STATUS;

    public OverrideThreadStatusAction() {
        super(ACTION_NAME);
    }

    /**
     * Assigns directly, so no change event is fired during construction.
     */
    public OverrideThreadStatusAction(ExceptionalTimeType threadStatus) {
        super(ACTION_NAME);

        this.threadStatus = threadStatus;
    }

    public ExceptionalTimeType getThreadStatus() {
        return threadStatus;
    }

    public void setThreadStatus(ExceptionalTimeType threadStatus) {
        firePropertyChange("threadStatus", this.threadStatus, threadStatus);
        this.threadStatus = threadStatus;
    }

    @Override
    public void read(Element element) {
        super.read(element);
        // The current status's code is the fallback when reading the int, and fromCode turns the
        // int read back into an ExceptionalTimeType.
        threadStatus = ExceptionalTimeType.fromCode(readInt(element, "threadStatus", threadStatus.getCode()));
    }

    @Override
    public void write(Element element) {
        writeAttribute(element, "threadStatus", threadStatus.getCode(), DEFAULT_STATUS.getCode());
    }
}
