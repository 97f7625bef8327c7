/*
 * Periodic trigger with a period and time unit: the descriptor binds the key "timer" to this
 * class, load and save carry both values on the trigger's element after whatever Trigger itself
 * stores, and the description is formatted from the "trigger.timer.description" message with the
 * period first and the unit second.
 */
package com.zendeno.config.trigger.triggers;

import com.zendeno.config.ConfigMessages;
import com.zendeno.trigger.Trigger;
import com.zendeno.trigger.TriggerDescriptor;
import com.zendeno.trigger.TriggerTimeUnit;

import org.jdom2.Element;

/**
 * Fires periodically, once per period.
 */
public class TimerTrigger extends Trigger {
    public static final TriggerDescriptor DESCRIPTOR = new TriggerDescriptor() {
        @Override
        public Class<? extends Trigger> getTriggerClass() {
            return TimerTrigger.class;
        }

        @Override
        public String getKey() {
            return "timer";
        }
    };

    /**
     * Together the two defaults mean once per minute; save is given these same constants next to
     * the current values.
     */
    private static final int DEFAULT_PERIOD = 1;
    private static final TriggerTimeUnit DEFAULT_TIME_UNIT = TriggerTimeUnit.MINUTES;

    private int period = DEFAULT_PERIOD;
    private TriggerTimeUnit timeUnit = DEFAULT_TIME_UNIT;

    public TimerTrigger() {
        super(DESCRIPTOR.getKey());
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        firePropertyChange("period", this.period, period);
        this.period = period;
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
        // Runs after super.load so the base trigger's data is read first; the field's present
        // value is passed as the fallback of each read.
        period = readInt(parentElement, "period", period);
        timeUnit = (TriggerTimeUnit) readEnum(parentElement, "timeUnit", timeUnit);
    }

    @Override
    public void save(Element parentElement) {
        super.save(parentElement);
        writeInt(parentElement, "period", period, DEFAULT_PERIOD);
        writeEnum(parentElement, "timeUnit", timeUnit, DEFAULT_TIME_UNIT);
    }

    @Override
    protected String createDescription() {
        return ConfigMessages.get("trigger.timer.description", period, timeUnit);
    }
}
