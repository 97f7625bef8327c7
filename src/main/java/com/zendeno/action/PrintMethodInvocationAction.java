/*
 * Holds one flag for a method-invocation printing action, whether to print a stack trace, false
 * unless set; it is fired as a change event and stored as the "printStackTrace" attribute.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

import org.jdom2.Element;

/**
 * Action that prints the current method invocation.
 */
public class PrintMethodInvocationAction extends TriggerAction {
    public static final String ACTION_NAME = "printMethodInvocation";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return PrintMethodInvocationAction.class;
        }
    };

    private boolean printStackTrace = false;

    /**
     * Assigns the flag directly, so no change event is fired while constructing.
     */
    public PrintMethodInvocationAction(boolean printStackTrace) {
        super(ACTION_NAME);
        this.printStackTrace = printStackTrace;
    }

    public PrintMethodInvocationAction() {
        super(ACTION_NAME);
    }

    public boolean isPrintStackTrace() {
        return printStackTrace;
    }

    public void setPrintStackTrace(boolean printStackTrace) {
        // The event takes the current field as the old value, so the field is assigned only
        // afterwards.
        firePropertyChange("printStackTrace", this.printStackTrace, printStackTrace);
        this.printStackTrace = printStackTrace;
    }

    @Override
    public void read(Element element) {
        super.read(element);
        // The current flag is the fallback; write passes false, the initial value, as its default.
        printStackTrace = readBoolean(element, "printStackTrace", printStackTrace);
    }

    @Override
    public void write(Element element) {
        writeAttribute(element, "printStackTrace", printStackTrace, false);
    }
}
