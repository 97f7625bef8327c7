/*
 * A named, identified trigger list whose id and name are stored alongside its triggers; it can
 * also give a LoggingTriggerSet its own copies of these triggers.
 */
package com.zendeno.trigger;

import com.zendeno.config.Identifiable;
import com.zendeno.config.ProfilerConfig;

import org.jdom2.Element;

public class TriggerSet extends TriggerList implements Identifiable<Trigger> {
    public static final String TAG = "triggerSet";

    private static final String ID_ATTRIBUTE = "id";
    private static final String NAME_ATTRIBUTE = "name";


    private String id = null;
    private String name = "";

    public TriggerSet() {
    }

    @Override
    public String getId() {
        // The id is drawn lazily from ProfilerConfig.nextSessionId on first request, so saving a
        // set that has no id assigns one.
        if (id == null) {
            ProfilerConfig config = ProfilerConfig.getInstance();
            id = config.nextSessionId();
        }
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void save(Element parentElement) {
        super.save(parentElement);
        writeString(parentElement, ID_ATTRIBUTE, getId());
        writeString(parentElement, NAME_ATTRIBUTE, name);
    }

    @Override
    public void load(Element parentElement) {
        super.load(parentElement);
        // Passes the current id as the default, so an element without an id keeps it.
        id = readString(parentElement, ID_ATTRIBUTE, id);
        name = readString(parentElement, NAME_ATTRIBUTE, name);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Round-trips this set through its string form so the template receives newly loaded Trigger
     * objects, not shared ones, and its list is replaced; the save step may also assign this set
     * an id.
     */
    public void copyTriggersTo(LoggingTriggerSet loggingSetTemplate) {
        String serialized = saveToString();

        TriggerSet templateSet = new TriggerSet();
        templateSet.loadFromString(serialized);
        loggingSetTemplate.setTriggers(templateSet.getTriggers());
    }
}
