/*
 * Holds the settings of a message-printing action: required message text and an optional file
 * name, both empty by default. validate blocks a blank message, setters fire change events named
 * like the XML attributes, and read and write map both fields to attributes.
 */
package com.zendeno.action;

import com.zendeno.config.ConfigMessages;
import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

import org.jdom2.Element;

/**
 * Action that prints a message.
 */
public class PrintMessageAction extends TriggerAction {
    public static final String ACTION_NAME = "printMessage";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return PrintMessageAction.class;
        }
    };

    private String message = "";
    private String file = "";

    public PrintMessageAction() {
        super(ACTION_NAME);
    }

    @Override
    public com.welneria.framework.model.ValidationMessage validate() {
        // Trimming makes whitespace-only input such as "   " fail too; the returned message is
        // tied to the "message" property, and only non-blank text reaches the base class's checks.
        if (message.trim().isEmpty()) {
            return new com.welneria.framework.model.ValidationMessage(ConfigMessages.get("enter.message.alert"), "message");
        }

        return super.validate();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        firePropertyChange("message", this.message, message);
        this.message = message;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        firePropertyChange("file", this.file, file);
        this.file = file;
    }

    @Override
    public void read(Element element) {
        super.read(element);
        // Both reads pass the current field values as their fallbacks.
        message = readString(element, "message", message);
        file = readString(element, "file", file);
    }

    @Override
    public void write(Element element) {
        writeAttribute(element, "message", message, "");
        writeAttribute(element, "file", file, "");
    }
}
