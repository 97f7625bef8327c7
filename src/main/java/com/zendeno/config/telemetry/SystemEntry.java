/*
 * Base of a session's telemetry entries, compared by runtime class and name: the name is the only
 * state, read from and written to the "name" attribute, and getChanges uses equality to decide
 * whether the agent must reload custom telemetries.
 */
package com.zendeno.config.telemetry;

import com.zendeno.agent.config.ConfigChangeType;
import com.zendeno.config.ConfigNode;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;

import org.jdom2.Element;

/**
 * A custom telemetry of a session, identified by its name.
 */
public abstract class SystemEntry extends ConfigNode {
    private static final String NAME_ATTRIBUTE = "name";

    private String name = "";

    public String getName() {
        return name;
    }

    public abstract String getElementName();

    /**
     * A different entry means the agent has to reload the custom telemetries.
     */
    public Collection<ConfigChangeType> getChanges(SystemEntry other) {
        // A null other is never equal, so comparing against a missing entry also reports
        // CUSTOM_TELEMETRIES.
        return equals(other) ? Collections.emptySet() : EnumSet.of(ConfigChangeType.CUSTOM_TELEMETRIES);
    }

    @Override
    public void writeXml(Element element) {
        writeAttribute(element, NAME_ATTRIBUTE, name);
    }

    @Override
    public void readXml(Element element) {
        name = readString(element, NAME_ATTRIBUTE, name);
    }

    @Override
    public boolean equals(Object o) {
        // Requires the same runtime class, so a ProbeConfig and a TelemetryConfig with the same
        // name are unequal and count as a change.
        return o != null && o.getClass() == getClass() && name.equals(((SystemEntry) o).name);
    }

    @Override
    public int hashCode() {
        // Hashes the class together with the name to stay consistent with equals.
        return Objects.hash(getClass(), name);
    }

    @Override
    public String toString() {
        return name;
    }
}
