/*
 * Shared base of the threshold triggers: subclasses pass their name and a message key, while this
 * class holds the threshold percentage, the minimum time and its unit, loads and saves them on the
 * trigger's element after the base trigger's own data, and formats the description from the key
 * with those three values.
 */
package com.zendeno.config.trigger.triggers;

import com.zendeno.config.ConfigMessages;
import com.zendeno.trigger.Trigger;
import com.zendeno.trigger.TriggerTimeUnit;

import org.jdom2.Element;

/**
 * Fires when a measured percentage stays above a threshold for a minimum time.
 */
public abstract class ThresholdTrigger extends Trigger {
    private static final int DEFAULT_THRESHOLD = 80;
    private static final int DEFAULT_TIME = 10;
    private static final TriggerTimeUnit DEFAULT_TIME_UNIT = TriggerTimeUnit.SECONDS;

    private int threshold = DEFAULT_THRESHOLD;
    private int time = DEFAULT_TIME;
    private TriggerTimeUnit timeUnit = DEFAULT_TIME_UNIT;

    /**
     * Message key whose pattern receives threshold, time and unit in that order, for example 80,
     * 10 and SECONDS for a trigger left at its defaults.
     */
    private final String descriptionKey;

    protected ThresholdTrigger(String name, String descriptionKey) {
        super(name);
        this.descriptionKey = descriptionKey;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        // The change event is fired before the field is assigned, so during the event the field
        // still holds the old value.
        firePropertyChange("threshold", this.threshold, threshold);
        this.threshold = threshold;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        firePropertyChange("time", this.time, time);
        this.time = time;
    }

    public TriggerTimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(TriggerTimeUnit timeUnit) {
        firePropertyChange("timeUnit", this.timeUnit, timeUnit);
        this.timeUnit = timeUnit;
    }

    @Override
    public void load(Element parentElement) {
        super.load(parentElement);
        // The current field value is passed to each read as its fallback, so a new trigger starts
        // from the default constants.
        threshold = readInt(parentElement, "threshold", threshold);
        time = readInt(parentElement, "time", time);
        timeUnit = (TriggerTimeUnit) readEnum(parentElement, "timeUnit", timeUnit);
    }

    @Override
    public void save(Element parentElement) {
        super.save(parentElement);
        // The defaults handed to the writers are the same constants the fields are initialized
        // from.
        writeInt(parentElement, "threshold", threshold, DEFAULT_THRESHOLD);
        writeInt(parentElement, "time", time, DEFAULT_TIME);
        writeEnum(parentElement, "timeUnit", timeUnit, DEFAULT_TIME_UNIT);
    }

    @Override
    protected String createDescription() {
        return ConfigMessages.get(descriptionKey, threshold, time, timeUnit);
    }
}
