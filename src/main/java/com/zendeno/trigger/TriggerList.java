package com.zendeno.trigger;

import com.zendeno.config.ConfigContainer;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Ordered list of triggers, saved as child elements of the parent element.
 */
public abstract class TriggerList extends ConfigContainer {
    private List<Trigger> triggers = new ArrayList<>();

    protected TriggerList() {
    }

    public List<Trigger> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<Trigger> triggers) {
        // Keeps the caller's list itself rather than copying it.
        this.triggers = triggers;
    }

    @Override
    public void save(Element parentElement) {
        super.save(parentElement);
        for (Trigger trigger : triggers) {
            // The element is named after the trigger's name, and load looks that name up again
            // through TriggerType.fromKey.
            Element triggerElement = new Element(trigger.getName());
            trigger.save(triggerElement);
            parentElement.addContent(triggerElement);
        }
    }

    @Override
    public void load(Element parentElement) {
        // Replaces the list; child elements whose name matches no trigger type key are skipped.
        super.load(parentElement);
        triggers.clear();
        for (Element triggerElement : parentElement.getChildren()) {
            TriggerType triggerType = TriggerType.fromKey(triggerElement.getName());
            if (triggerType != null) {
                Trigger trigger = triggerType.createTrigger();
                trigger.load(triggerElement);
                triggers.add(trigger);
            }
        }
    }

    @Override
    protected boolean isDefault() {
        return triggers.isEmpty();
    }
}
