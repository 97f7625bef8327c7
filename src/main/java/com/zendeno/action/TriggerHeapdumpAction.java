/*
 * Holds the options of a heap dump action: a full GC before dumping, restricting to recorded
 * objects, a primitive data mode, retained size calculation, and which kinds of references to
 * keep, soft being the only one kept by default. Each setter fires a change event named after its
 * field before storing. read loads each option from an attribute of the same name, falling back to
 * the current value, and maps an older boolean attribute onto the primitive data mode; write
 * stores every option with its initial value passed as the default.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

import org.jdom2.Element;

/**
 * Action that triggers a heap dump.
 */
public class TriggerHeapdumpAction extends TriggerAction {
    public static final String ACTION_NAME = "triggerHeapdump";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return TriggerHeapdumpAction.class;
        }
    };

    private boolean fullGc = true;
    private boolean onlyRecordedObjects = false;
    /**
     * DEFAULT is the starting mode and the only one that lets read consult the older
     * recordPrimitiveData attribute.
     */
    private PrimitiveDataMode primitiveData = PrimitiveDataMode.DEFAULT;
    private boolean calculateRetainedSizes = true;
    private boolean retainSoftReferences = true;
    private boolean retainWeakReferences = false;
    private boolean retainPhantomReferences = false;
    private boolean retainFinalizerReferences = false;

    public TriggerHeapdumpAction() {
        super(ACTION_NAME);
    }

    public boolean isFullGc() {
        return fullGc;
    }

    public void setFullGc(boolean fullGc) {
        // The field changes only after the event, because the current field value is what the
        // event receives as the old value.
        firePropertyChange("fullGc", this.fullGc, fullGc);
        this.fullGc = fullGc;
    }

    public boolean isOnlyRecordedObjects() {
        return onlyRecordedObjects;
    }

    public void setOnlyRecordedObjects(boolean onlyRecordedObjects) {
        firePropertyChange("onlyRecordedObjects", this.onlyRecordedObjects, onlyRecordedObjects);
        this.onlyRecordedObjects = onlyRecordedObjects;
    }

    public PrimitiveDataMode getPrimitiveData() {
        return primitiveData;
    }

    public void setPrimitiveData(PrimitiveDataMode primitiveData) {
        firePropertyChange("primitiveData", this.primitiveData, primitiveData);
        this.primitiveData = primitiveData;
    }

    public boolean isCalculateRetainedSizes() {
        return calculateRetainedSizes;
    }

    public void setCalculateRetainedSizes(boolean calculateRetainedSizes) {
        firePropertyChange("calculateRetainedSizes", this.calculateRetainedSizes, calculateRetainedSizes);
        this.calculateRetainedSizes = calculateRetainedSizes;
    }

    public boolean isRetainSoftReferences() {
        return retainSoftReferences;
    }

    public void setRetainSoftReferences(boolean retainSoftReferences) {
        firePropertyChange("retainSoftReferences", this.retainSoftReferences, retainSoftReferences);
        this.retainSoftReferences = retainSoftReferences;
    }

    public boolean isRetainWeakReferences() {
        return retainWeakReferences;
    }

    public void setRetainWeakReferences(boolean retainWeakReferences) {
        firePropertyChange("retainWeakReferences", this.retainWeakReferences, retainWeakReferences);
        this.retainWeakReferences = retainWeakReferences;
    }

    public boolean isRetainPhantomReferences() {
        return retainPhantomReferences;
    }

    public void setRetainPhantomReferences(boolean retainPhantomReferences) {
        firePropertyChange("retainPhantomReferences", this.retainPhantomReferences, retainPhantomReferences);
        this.retainPhantomReferences = retainPhantomReferences;
    }

    public boolean isRetainFinalizerReferences() {
        return retainFinalizerReferences;
    }

    public void setRetainFinalizerReferences(boolean retainFinalizerReferences) {
        firePropertyChange("retainFinalizerReferences", this.retainFinalizerReferences, retainFinalizerReferences);
        this.retainFinalizerReferences = retainFinalizerReferences;
    }

    @Override
    public void read(Element element) {
        // The base class reads its part of the element first, then each option is overwritten from
        // its own attribute.
        super.read(element);
        fullGc = readBoolean(element, "fullGc", fullGc);
        retainSoftReferences = readBoolean(element, "retainSoftReferences", retainSoftReferences);
        retainWeakReferences = readBoolean(element, "retainWeakReferences", retainWeakReferences);
        retainPhantomReferences = readBoolean(element, "retainPhantomReferences", retainPhantomReferences);
        retainFinalizerReferences = readBoolean(element, "retainFinalizerReferences", retainFinalizerReferences);
        onlyRecordedObjects = readBoolean(element, "onlyRecordedObjects", onlyRecordedObjects);
        // readEnum works on the raw Enum type, hence the cast of its result.
        primitiveData = (PrimitiveDataMode) readEnum(element, "primitiveData", primitiveData);
        // older configurations only stored the "recordPrimitiveData" flag
        if (primitiveData == PrimitiveDataMode.DEFAULT) {
            // Only a false flag changes the result: with primitiveData missing or set to "default"
            // and recordPrimitiveData="false", the mode becomes FALSE; with the flag "true" or
            // absent, the fallback true keeps DEFAULT. An explicit TRUE or FALSE skips this check.
            boolean recordPrimitives = readBoolean(element, "recordPrimitiveData", true);
            if (!recordPrimitives) {
                primitiveData = PrimitiveDataMode.FALSE;
            }
        }
        calculateRetainedSizes = readBoolean(element, "calculateRetainedSizes", calculateRetainedSizes);
    }

    @Override
    public void write(Element element) {
        writeAttribute(element, "fullGc", fullGc, true);
        writeAttribute(element, "retainSoftReferences", retainSoftReferences, true);
        writeAttribute(element, "retainWeakReferences", retainWeakReferences, false);
        writeAttribute(element, "retainPhantomReferences", retainPhantomReferences, false);
        writeAttribute(element, "retainFinalizerReferences", retainFinalizerReferences, false);
        writeAttribute(element, "onlyRecordedObjects", onlyRecordedObjects, false);
        // Only primitiveData is written, never recordPrimitiveData, so the older flag is read but
        // not produced.
        writeAttribute(element, "primitiveData", primitiveData, PrimitiveDataMode.DEFAULT);
        writeAttribute(element, "calculateRetainedSizes", calculateRetainedSizes, true);
    }
}
