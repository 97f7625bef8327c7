/*
 * Stores the settings of an HPROF heap dump action: a target file name, a full-GC flag that starts
 * true, and a numbering flag. Each setter fires a change event before storing, and read and write
 * map the fields to element attributes, with the current values as read fallbacks.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

import org.jdom2.Element;

/**
 * Action that saves an HPROF heap dump.
 */
public class HprofHeapdumpAction extends TriggerAction {
    public static final String ACTION_NAME = "hprofHeapdump";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return HprofHeapdumpAction.class;
        }
    };

    private String file = "";
    private boolean fullGc = true;
    private boolean numbered = false;

    public HprofHeapdumpAction() {
        super(ACTION_NAME);
    }

    public boolean isFullGc() {
        return fullGc;
    }

    public void setFullGc(boolean fullGc) {
        firePropertyChange("fullGc", this.fullGc, fullGc);
        this.fullGc = fullGc;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        firePropertyChange("file", this.file, file);
        this.file = file;
    }

    public boolean isNumbered() {
        return numbered;
    }

    /**
     * The event and the XML attribute are both named "number", not "numbered", so listeners and
     * stored configurations must use that name.
     */
    public void setNumbered(boolean numbered) {
        firePropertyChange("number", this.numbered, numbered);
        this.numbered = numbered;
    }

    @Override
    public void read(Element element) {
        super.read(element);

        file = readString(element, "file", file);
        fullGc = readBoolean(element, "fullGc", fullGc);
        numbered = readBoolean(element, "number", numbered);
    }

    @Override
    public void write(Element element) {
        writeAttribute(element, "file", file, "");
        // The default passed here, true, matches the field's initial value.
        writeAttribute(element, "fullGc", fullGc, true);
        writeAttribute(element, "number", numbered, false);
    }
}
